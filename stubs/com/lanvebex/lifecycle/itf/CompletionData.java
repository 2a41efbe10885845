/* Stand-in for the platform's API, which cannot be had here: one entry of a completion table. */
package com.lanvebex.lifecycle.itf;

import java.util.ArrayList;

public class CompletionData {

	private String objectOrigin;
	private ArrayList<String> objectSource;
	private String objectType;

	public String getObjectOrigin() {
		return objectOrigin;
	}

	public void setObjectOrigin(String objectOrigin) {
		this.objectOrigin = objectOrigin;
	}

	public ArrayList<String> getObjectSource() {
		return objectSource;
	}

	public void setObjectSource(ArrayList<String> objectSource) {
		this.objectSource = objectSource;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
}
