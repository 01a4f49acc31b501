/*
 * Holds one order's outcome: status, message, service name, end time, a mark flag and a list of
 * ArticleInfo items. msg and serName are passed through LocaleUtils.translate when read, while the
 * other fields are returned as stored.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ArticleInfo;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

import java.util.ArrayList;

public class DivinationEntity {
	private String msg;
	private int status;
	private long endTime;
	private String orderId;
	private String serName;
	private boolean isMark;

	public long getEndTime() {
		return endTime;
	}


	public String getMsg() {
		return LocaleUtils.translate(msg);
	}
	public String getOrderId() {
		return orderId;
	}

	/**
	 * Returns the live list rather than a copy, so changes made by the caller show up in this
	 * object.
	 */
	public ArrayList<ArticleInfo> getOrderList() {
		return orderList;
	}

	public String getSerName() {
		return LocaleUtils.translate(serName);
	}
	public int getStatus() {
		return status;
	}
	public boolean isMark() {
		return isMark;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setMark(boolean isMark) {
		this.isMark = isMark;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setOrderList(ArrayList<ArticleInfo> orderList) {
		this.orderList = orderList;
	}
	public void setSerName(String serName) {
		this.serName = serName;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * Field initialisers run at construction whatever their position in the class, so a new
	 * instance holds an empty list. getOrderList stays non-null until setOrderList stores
	 * something else, including null.
	 */
	private  ArrayList<ArticleInfo> orderList=new ArrayList<ArticleInfo>();
}
