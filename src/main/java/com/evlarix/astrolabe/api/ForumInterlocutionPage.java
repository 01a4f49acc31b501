/*
 * Carries a page of forum interlocution items plus a total count. The items list starts empty, and
 * total is set separately rather than derived from the list size.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.ForumInterlocutionEntity;

import java.util.ArrayList;

public class ForumInterlocutionPage implements ApiModel {
	private int total;
	private ArrayList<ForumInterlocutionEntity> items=new ArrayList<>();

	public ArrayList<ForumInterlocutionEntity> getItems() {
		return items;
	}

	public int getTotal() {
		return total;
	}

	public void setItems(ArrayList<ForumInterlocutionEntity> items) {
		this.items = items;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
