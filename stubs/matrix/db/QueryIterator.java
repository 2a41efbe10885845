/* Stand-in for the platform's API, which cannot be had here: the rows a query gives. */
package matrix.db;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import matrix.util.StringList;

public class QueryIterator {

	private final List<Row> rows;

	QueryIterator(List<Row> rows) {
		this.rows = rows;
	}

	public Stream<Row> stream() {
		return rows.stream();
	}

	public void close() {
		// the rows are in memory: nothing to release
	}

	/** One object's values, by select. */
	public static class Row {

		private final Map<String, StringList> values;

		Row(Map<String, StringList> values) {
			this.values = values;
		}

		/** The select's values for this object, or null when the select reaches nothing. */
		public StringList getSelectDataList(String select) {
			return values.get(select);
		}
	}
}
