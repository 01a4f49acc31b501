/*
 * Wraps a content string and a list of RemindEvent items.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class RemindResp implements ApiModel, Serializable {
	String content;
	ArrayList<RemindEvent> items;

	public String getContent() {
		return content;
	}

	public ArrayList<RemindEvent> getItems() {
		return items;
	}

	public RemindResp(ArrayList<RemindEvent> items, String content) {
		this.items = new ArrayList<>();
		// Overwrites the list created just above, so items ends up as the caller's own list, and a
		// null argument leaves it null.
		this.items = items;
		this.content = content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setItems(ArrayList<RemindEvent> items) {
		this.items = items;
	}

}
