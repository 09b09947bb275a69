/*
 * One name and one value, both text, with getters only.
 */
package com.pridarix.common.models;

public class NameValuePair {
	
	private String name;
	private String value;

	public String getName() {
		return name;
	}
	public String getValue() {
		return value;
	}

}
