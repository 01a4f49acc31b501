/*
 * ApiModel bean for one named entry with a title image, result, condition, achievement text and an
 * int status. It also holds a child list of the same type, so entries can nest to any depth.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class PapalNameEntity implements ApiModel {
	/**
	 * Starts empty, so getItems on a new object returns a list instead of null; being
	 * package-private, it is also reachable directly from this package.
	 */
	ArrayList<PapalNameEntity> items = new ArrayList<>();
	private String titleImg;
	private String name;
	private String result;
	private String condition;
	private String achieve;
	private int status;

	public String getAchieve() {
		return achieve;
	}

	public String getCondition() {
		return condition;
	}

	public ArrayList<PapalNameEntity> getItems() {
		return items;
	}

	public String getName() {
		return name;
	}

	public String getResult() {
		return result;
	}

	public int getStatus() {
		return status;
	}

	public String getTitleImg() {
		return titleImg;
	}

	public void setAchieve(String achieve) {
		this.achieve = achieve;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public void setItems(ArrayList<PapalNameEntity> items) {
		this.items = items;
	}

	public void setName(String name) {
		this.name = name;

	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

}
