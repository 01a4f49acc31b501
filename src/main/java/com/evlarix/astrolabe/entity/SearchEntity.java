/*
 * Holds a uri string paired with a str string, both with plain accessors.
 */
package com.evlarix.astrolabe.entity;

public class SearchEntity {
	private String uri;
	private String str;

	public String getStr() {
		return str;
	}

	public String getUri() {
		return uri;
	}

	public void setStr(String str) {
		this.str = str;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
