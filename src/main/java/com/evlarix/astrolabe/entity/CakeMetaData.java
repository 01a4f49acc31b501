/*
 * Serializable set of display switches and a few descriptive values: twelve booleans, three
 * strings and two ints, each with a plain getter and setter. No method reads one field to decide
 * another, so related values such as a switch and its label must be set together by the caller. A
 * new instance has every boolean false, both ints 0 and all strings null.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class CakeMetaData implements Serializable{
	/**
	 * The six show flags default to false, so each matching section reads as off until its setter
	 * is called with true.
	 */
	private boolean showStrategy;
	private boolean showSimilarProduct;
	private boolean showPriceChart;
	private boolean showPriceCalendar;
	private boolean showMindService;
	private boolean showShipping;
	/**
	 * The four auto-expand flags are independent of the show flags; none is checked against
	 * another here.
	 */
	private boolean autoExpandComment;
	private boolean autoExpandBrand;
	private boolean autoExpandDetail;
	private boolean autoExpandSku;
	/**
	 * Like the other flags, weixinPresent and askPresent start false and change only through their
	 * setters.
	 */
	private boolean weixinPresent;
	private boolean askPresent;
	/**
	 * Held apart from showPriceCalendar; setting the flag does not fill this label, and the label
	 * may be null while the flag is true.
	 */
	private String priceCalendarLabel;
	/**
	 * selfBusinessType and fromType are int codes whose values are not checked or defined here;
	 * both read 0 until set.
	 */
	private int selfBusinessType;
	private String descUrl;
	private int fromType;
	private String specialRemind;
	/**
	 * All getters come first and all setters after; the order has no effect, since each method
	 * touches only its own field.
	 */
	public boolean isShowStrategy() {
		return showStrategy;
	}
	public boolean isShowSimilarProduct() {
		return showSimilarProduct;
	}
	public boolean isShowPriceChart() {
		return showPriceChart;
	}
	public boolean isShowPriceCalendar() {
		return showPriceCalendar;
	}
	public boolean isShowMindService() {
		return showMindService;
	}
	public boolean isShowShipping() {
		return showShipping;
	}
	public boolean isAutoExpandComment() {
		return autoExpandComment;
	}
	public boolean isAutoExpandBrand() {
		return autoExpandBrand;
	}
	public boolean isAutoExpandDetail() {
		return autoExpandDetail;
	}
	public boolean isAutoExpandSku() {
		return autoExpandSku;
	}
	public boolean isWeixinPresent() {
		return weixinPresent;
	}
	public boolean isAskPresent() {
		return askPresent;
	}
	public String getPriceCalendarLabel() {
		return priceCalendarLabel;
	}
	public int getSelfBusinessType() {
		return selfBusinessType;
	}
	public String getDescUrl() {
		return descUrl;
	}
	public int getFromType() {
		return fromType;
	}
	public String getSpecialRemind() {
		return specialRemind;
	}
	/**
	 * Each setter overwrites its field with no validation, so a later call replaces an earlier
	 * one.
	 */
	public void setShowStrategy(boolean showStrategy) {
		this.showStrategy = showStrategy;
	}
	public void setShowSimilarProduct(boolean showSimilarProduct) {
		this.showSimilarProduct = showSimilarProduct;
	}
	public void setShowPriceChart(boolean showPriceChart) {
		this.showPriceChart = showPriceChart;
	}
	public void setShowPriceCalendar(boolean showPriceCalendar) {
		this.showPriceCalendar = showPriceCalendar;
	}
	public void setShowMindService(boolean showMindService) {
		this.showMindService = showMindService;
	}
	public void setShowShipping(boolean showShipping) {
		this.showShipping = showShipping;
	}
	public void setAutoExpandComment(boolean autoExpandComment) {
		this.autoExpandComment = autoExpandComment;
	}
	public void setAutoExpandBrand(boolean autoExpandBrand) {
		this.autoExpandBrand = autoExpandBrand;
	}
	public void setAutoExpandDetail(boolean autoExpandDetail) {
		this.autoExpandDetail = autoExpandDetail;
	}
	public void setAutoExpandSku(boolean autoExpandSku) {
		this.autoExpandSku = autoExpandSku;
	}
	public void setWeixinPresent(boolean weixinPresent) {
		this.weixinPresent = weixinPresent;
	}
	public void setAskPresent(boolean askPresent) {
		this.askPresent = askPresent;
	}
	public void setPriceCalendarLabel(String priceCalendarLabel) {
		this.priceCalendarLabel = priceCalendarLabel;
	}
	public void setSelfBusinessType(int selfBusinessType) {
		this.selfBusinessType = selfBusinessType;
	}
	public void setDescUrl(String descUrl) {
		this.descUrl = descUrl;
	}
	public void setFromType(int fromType) {
		this.fromType = fromType;
	}
	public void setSpecialRemind(String specialRemind) {
		this.specialRemind = specialRemind;
	}
	
	
}
