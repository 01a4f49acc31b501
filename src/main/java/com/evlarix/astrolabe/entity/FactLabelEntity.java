/*
 * Groups a label and a category string with a list of FactRecommendEntity items; the list starts
 * empty, so a fresh instance already returns a usable list from getItems.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 事实
 */
public class FactLabelEntity implements Serializable {
	private String cateCate;
	private String label;
	private ArrayList<FactRecommendEntity> items = new ArrayList<FactRecommendEntity>();

	public String getCateCate() {
		return cateCate;
	}

	public ArrayList<FactRecommendEntity> getItems() {
		return items;
	}

	public String getLabel() {
		return label;
	}

	public void setCateCate(String cateCate) {
		this.cateCate = cateCate;
	}

	/**
	 * Replaces the list by reference and accepts null, which undoes the empty default.
	 */
	public void setItems(ArrayList<FactRecommendEntity> items) {
		this.items = items;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
