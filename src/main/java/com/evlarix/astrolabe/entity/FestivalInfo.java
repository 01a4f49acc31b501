/*
 * Gathers display data for one festival, namely the Festival value, a SolarDate, an integer type
 * and several text fields, all held as plain fields behind accessors with no checks.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.user.Festival;
import com.evlarix.astrolabe.user.SolarDate;

import java.io.Serializable;

public class FestivalInfo implements Serializable {

	/**
	 * The Festival and SolarDate references are stored as given, so serializing this class
	 * succeeds only if those objects serialize too; otherwise writing it throws
	 * NotSerializableException.
	 */
	private Festival festival;
	private String name;
	private String custom;
	private String origin;
	private String avatar;
	private String good;
	private String bad;
	private SolarDate date;
	/**
	 * An int code whose values this class does not interpret.
	 */
	private int type;
	private String img;
	public String getAvatar() {
		return avatar;
	}
	public String getBad() {
		return bad;
	}
	public String getCustom() {
		return custom;
	}
	public SolarDate getDate() {
		return date;
	}
	public Festival getFestival() {
		return festival;
	}
	public String getGood() {
		return good;
	}
	public String getImg() {
		return img;
	}
	public String getName() {
		return name;
	}
	public String getOrigin() {
		return origin;
	}
	public int getType() {
		return type;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setBad(String bad) {
		this.bad = bad;
	}
	public void setCustom(String custom) {
		this.custom = custom;
	}
	public void setDate(SolarDate date) {
		this.date = date;
	}
	public void setFestival(Festival festival) {
		this.festival = festival;
	}
	public void setGood(String good) {
		this.good = good;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOrigin(String origin) {
		this.origin = origin;
	}
	public void setType(int type) {
		this.type = type;
	}
	

	
}
