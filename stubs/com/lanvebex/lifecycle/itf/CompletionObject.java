/* Stand-in for the platform's API, which cannot be had here: holds the completion table the platform hands in. */
package com.lanvebex.lifecycle.itf;

import java.util.Hashtable;

public class CompletionObject {

	private final Hashtable<String, CompletionData> completionTable;

	public CompletionObject(Hashtable<String, CompletionData> completionTable) {
		this.completionTable = completionTable;
	}

	public Hashtable<String, CompletionData> getCompletionTable() {
		return completionTable;
	}
}
