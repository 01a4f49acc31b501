/*
 * Wraps a list of ShopItemConsultItem entries. The setter stores the given list reference, not a
 * copy.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class ShopItemConsultEntity implements ApiModel {
	private ArrayList<ShopItemConsultItem> Consults;

	public ArrayList<ShopItemConsultItem> getConsults() {
		return Consults;
	}

	public void setConsults(ArrayList<ShopItemConsultItem> consults) {
		Consults = consults;
	}
}
