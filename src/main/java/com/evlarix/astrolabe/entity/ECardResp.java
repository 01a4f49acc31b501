/*
 * Bundles a description, a URI and a list of ECardEntity items; the fields are package-private, so
 * classes in this package can also read them directly.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 虚拟卷
 */
public class ECardResp implements ApiModel, Serializable {

	String desc;
	/**
	 * Null until set, so callers must handle null as well as an empty list.
	 */
	ArrayList<ECardEntity> items;
	String uri;

	public String getDesc() {
		return desc;
	}

	public ArrayList<ECardEntity> getItems() {
		return items;
	}

	public String getUri() {
		return uri;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setItems(ArrayList<ECardEntity> items) {
		this.items = items;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

}
