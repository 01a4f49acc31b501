/*
 * Serializable description of one activity entry shown with an image: link, JSON payload text,
 * title, placement margins, an enable flag and on/off times, all set and read through plain
 * accessors.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class FindActivity implements Serializable {

	private int id;
	private String img;
	private String uri;
	private String jsonContent;
	private String title;
	/**
	 * Margins are doubles kept as given; no unit or conversion is applied here.
	 */
	private double marginTop;
	private double marginRight;
	/**
	 * Package-private, unlike the other fields, and starts false, so an entry reads as disabled
	 * until setEnable(true) is called.
	 */
	boolean enable = false;
	/**
	 * onTime and offTime are plain longs; nothing here compares them to each other or to the
	 * current time.
	 */
	private long onTime;
	private long offTime;

	public int getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getJsonContent() {
		return jsonContent;
	}

	public double getMarginRight() {
		return marginRight;
	}

	public double getMarginTop() {
		return marginTop;
	}

	public long getOffTime() {
		return offTime;
	}

	public long getOnTime() {
		return onTime;
	}

	public String getTitle() {
		return title;
	}

	public String getUri() {
		return uri;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setJsonContent(String jsonContent) {
		this.jsonContent = jsonContent;
	}

	public void setMarginRight(double marginRight) {
		this.marginRight = marginRight;
	}

	public void setMarginTop(double marginTop) {
		this.marginTop = marginTop;
	}

	public void setOffTime(long offTime) {
		this.offTime = offTime;
	}

	public void setOnTime(long onTime) {
		this.onTime = onTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

}
