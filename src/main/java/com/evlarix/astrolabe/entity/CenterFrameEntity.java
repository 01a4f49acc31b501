/*
 * Tree-shaped frame entry: each node holds brief, img, label, tag and uri strings plus an items
 * list of child CenterFrameEntity nodes, so entries can nest. Fields are package-private and
 * default to null; the accessors store and return them as given.
 */
package com.evlarix.astrolabe.entity;

import java.util.ArrayList;

public class CenterFrameEntity {
	String brief;
	String img;
	ArrayList<CenterFrameEntity> items;
	String label;
	String tag;
	String uri;


	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public ArrayList<CenterFrameEntity> getItems() {
		return items;
	}

	public void setItems(ArrayList<CenterFrameEntity> items) {
		this.items = items;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
