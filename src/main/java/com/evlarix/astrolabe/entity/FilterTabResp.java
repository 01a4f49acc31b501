/*
 * Carries a filter group's select key, label and list of tab entries as a plain API model. Unlike
 * FilterItem, its getters return null fields unchanged, with no other logic.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterTabResp implements ApiModel, Serializable {
	private String selectKey;
	private String label;
	private ArrayList<FilterTabEntity> tabs;

	public String getLabel() {
		return label;
	}

	public String getSelectKey() {
		return selectKey;
	}

	public ArrayList<FilterTabEntity> getTabs() {
		return tabs;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setSelectKey(String selectKey) {
		this.selectKey = selectKey;
	}

	public void setTabs(ArrayList<FilterTabEntity> tabs) {
		this.tabs = tabs;
	}
}
