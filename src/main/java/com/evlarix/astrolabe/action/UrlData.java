/*
 * Serializable holder for a parsed URL push: the target URL and the "inter" type, where 1 selects
 * the in-app browser.
 */
package com.evlarix.astrolabe.action;

import java.io.Serializable;

public class UrlData implements Serializable {
	private static final long serialVersionUID = 1005308634516951984L;
	private int type;
	private String url;
	public int getType() {
		return type;
	}
	public String getUrl() {
		return url;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUrl(String url) {
		this.url = url;
	}

}
