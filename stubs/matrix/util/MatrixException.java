/* Stand-in for the platform's API, which cannot be had here: the checked exception of a failed query. */
package matrix.util;

public class MatrixException extends Exception {

	public MatrixException(String message) {
		super(message);
	}
}
