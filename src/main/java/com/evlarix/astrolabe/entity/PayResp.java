/*
 * ApiModel wrapper around a PayItem list that starts empty and is replaced whole by setItems.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class PayResp implements ApiModel {

	ArrayList<PayItem> items = new ArrayList<>();

	public ArrayList<PayItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<PayItem> items) {
		this.items = items;
	}

}
