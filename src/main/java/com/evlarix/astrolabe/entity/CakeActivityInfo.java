/*
 * Serializable wrapper around one list of ActivityInfo entries.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CakeActivityInfo implements Serializable{
	/**
	 * Starts as an empty list, so getItems returns null only after setItems is given null.
	 */
	private ArrayList<ActivityInfo> items=new ArrayList<ActivityInfo>();

	public ArrayList<ActivityInfo> getItems() {
		return items;
	}

	public void setItems(ArrayList<ActivityInfo> items) {
		this.items = items;
	}
	
}
