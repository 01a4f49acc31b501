/*
 * Holds one wish entry's uuid, avatar, name, shouXing, wish text, two uris and a list of wish
 * strings, all as plain properties.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class WishesEntity implements ApiModel {
	private String uuid;
	private String avatar;
	private String name;
	private String shouXing;
	private String wish;
	private String uri;
	private String wishUri;
	/**
	 * Starts as an empty list, so getWishList returns non-null by default. The getter returns this
	 * same list, so changes callers make to it change the entity. setWishList replaces the list
	 * outright, even with null.
	 */
	private ArrayList<String> wishList = new ArrayList<>();

	public String getAvatar() {
		return avatar;
	}

	public String getName() {
		return name;
	}

	public String getShouXing() {
		return shouXing;
	}

	public String getUri() {
		return uri;
	}

	public String getUuid() {
		return uuid;
	}

	public String getWish() {
		return wish;
	}

	public ArrayList<String> getWishList() {
		return wishList;
	}

	public String getWishUri() {
		return wishUri;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShouXing(String shouXing) {
		this.shouXing = shouXing;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setWish(String wish) {
		this.wish = wish;
	}

	public void setWishList(ArrayList<String> wishList) {
		this.wishList = wishList;
	}

	public void setWishUri(String wishUri) {
		this.wishUri = wishUri;
	}
}
