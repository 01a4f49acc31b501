/*
 * Serializable holder for a title, label and count; only setters are given, and count is also a
 * public field.
 */
package com.evlarix.astrolabe.action;

import java.io.Serializable;

public class PushStats implements Serializable{

	private static final long serialVersionUID = -603163567459727280L;
	private String title;
	public int count;
	private String label;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
