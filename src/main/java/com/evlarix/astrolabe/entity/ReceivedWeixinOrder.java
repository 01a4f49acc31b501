/*
 * Carries a received order as an ApiModel: sender and receiver CustomerInfo, shipping date,
 * status, goods, express tracking records, a city id, a description url and an address, all
 * reached through plain getters and setters.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class ReceivedWeixinOrder implements ApiModel {
	private String id;
	private CustomerInfo senderInfo;
	private CustomerInfo receiverInfo;
	/**
	 * Kept as an unparsed string, so any date formatting or comparison is left to callers.
	 */
	private String shippingDate;
	private String status;
	/**
	 * Both lists start empty, so a freshly built order returns lists rather than null unless a
	 * setter passes null.
	 */
	private ArrayList<Goods> goodsList=new ArrayList<>();
	private ArrayList<ExpressRecord> expressRecord=new ArrayList<>();
	/**
	 * Primitive int, so an unset city id reads as 0 rather than null.
	 */
	private int cityId;
	private String descUrl;
	private String address;
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setSenderInfo(CustomerInfo senderInfo) {
		this.senderInfo = senderInfo;
	}
	public CustomerInfo getSenderInfo() {
		return senderInfo;
	}
	public void setReceiverInfo(CustomerInfo receiverInfo) {
		this.receiverInfo = receiverInfo;
	}
	public CustomerInfo getReceiverInfo() {
		return receiverInfo;
	}
	public void setShippingDate(String shippingDate) {
		this.shippingDate = shippingDate;
	}
	public String getShippingDate() {
		return shippingDate;
	}
	/**
	 * Stores the given list itself; changes to it afterwards are seen by getGoodsList.
	 */
	public void setGoodsList(ArrayList<Goods> goodsList) {
		this.goodsList = goodsList;
	}
	public ArrayList<Goods> getGoodsList() {
		return goodsList;
	}
	public void setExpressRecord(ArrayList<ExpressRecord> expressRecord) {
		this.expressRecord = expressRecord;
	}
	public ArrayList<ExpressRecord> getExpressRecord() {
		return expressRecord;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatus() {
		return status;
	}
	public int getCityId() {
		return cityId;
	}
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	public String getDescUrl() {
		return descUrl;
	}
	public void setDescUrl(String descUrl) {
		this.descUrl = descUrl;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAddress() {
		return address;
	}
}
