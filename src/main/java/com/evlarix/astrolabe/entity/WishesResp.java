/*
 * Wraps a map from String keys to lists of WishesEntity. The map starts empty, and getWishesMap
 * returns it directly so callers can fill it.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;
import java.util.HashMap;

public class WishesResp implements ApiModel {
	private HashMap<String, ArrayList<WishesEntity>> wishesMap = new HashMap<>();

	public HashMap<String, ArrayList<WishesEntity>> getWishesMap() {
		return wishesMap;
	}

	public void setWishesMap(HashMap<String, ArrayList<WishesEntity>> wishesMap) {
		this.wishesMap = wishesMap;
	}
}
