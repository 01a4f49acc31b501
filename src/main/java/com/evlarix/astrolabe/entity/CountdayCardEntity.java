/*
 * Holds the values for one card as plain fields behind getters and setters, with no logic of its
 * own, so every read returns whatever a caller last set. It is also Serializable and Cloneable, so
 * Object.clone copies its fields instead of throwing CloneNotSupportedException.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;

public class CountdayCardEntity implements ApiModel,Serializable,Cloneable {

	/**
	 * The count is kept twice, as this int and as the text in cardCountday, and no setter keeps
	 * the two in step, so callers must set both.
	 */
	private int countday;
	private String cardTitle;
	private String cardDate;
	private String cardName;
	private String cardCountday;
	private String cardWeek;
	private int weight;
	/**
	 * The boolean accessors follow the JavaBeans is/set pattern, so introspection reports
	 * properties named fate, hasLeap and special, while mapping by field name would use isFate,
	 * hasLeap and isSpecial.
	 */
	private boolean isFate;
	private boolean hasLeap;
	private int bgRes;
	private boolean isSpecial;
	public int getBgRes() {
		return bgRes;
	}
	public String getCardCountday() {
		return cardCountday;
	}
	public String getCardDate() {
		return cardDate;
	}
	public String getCardName() {
		return cardName;
	}
	public String getCardTitle() {
		return cardTitle;
	}
	public String getCardWeek() {
		return cardWeek;
	}
	public int getCountday() {
		return countday;
	}
	public int getWeight() {
		return weight;
	}
	public boolean isFate() {
		return isFate;
	}
	public boolean isHasLeap() {
		return hasLeap;
	}
	public boolean isSpecial() {
		return isSpecial;
	}
	public void setBgRes(int bgRes) {
		this.bgRes = bgRes;
	}
	public void setCardCountday(String cardCountday) {
		this.cardCountday = cardCountday;
	}
	public void setCardDate(String cardDate) {
		this.cardDate = cardDate;
	}
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
	public void setCardTitle(String cardTitle) {
		this.cardTitle = cardTitle;
	}
	public void setCardWeek(String cardWeek) {
		this.cardWeek = cardWeek;
	}
	public void setCountday(int countday) {
		this.countday = countday;
	}
	public void setFate(boolean isFate) {
		this.isFate = isFate;
	}
	public void setHasLeap(boolean hasLeap) {
		this.hasLeap = hasLeap;
	}
	public void setSpecial(boolean isSpecial) {
		this.isSpecial = isSpecial;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	
	
	
}
