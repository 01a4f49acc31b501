/*
 * Response model carrying a list of ShopEntranceItem entries. Because the field is
 * package-private, code in the same package can read it without the getter.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class ShopEntranceResp implements ApiModel {

	ArrayList<ShopEntranceItem> items;

	public ArrayList<ShopEntranceItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<ShopEntranceItem> items) {
		this.items = items;
	}
}
