/*
 * Holds a name, an avatar, a cost and three counts as plain fields; it extends RequestPayload
 * instead of implementing ApiModel, so it inherits whatever that base class defines.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.RequestPayload;

public class DestinyStatusEntity extends RequestPayload {
	private String avatar;
	/**
	 * The int fields start at 0 and no setter checks them, so nothing here keeps freeCnt, todayCnt
	 * or totalCnt non-negative or consistent with each other.
	 */
	private int cost;
	private int freeCnt;
	private String name;
	private int todayCnt;
	private int totalCnt;

	public String getAvatar() {
		return avatar;
	}

	public int getCost() {
		return cost;
	}

	public int getFreeCnt() {
		return freeCnt;
	}

	public String getName() {
		return name;
	}

	public int getTodayCnt() {
		return todayCnt;
	}

	public int getTotalCnt() {
		return totalCnt;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public void setFreeCnt(int freeCnt) {
		this.freeCnt = freeCnt;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTodayCnt(int todayCnt) {
		this.todayCnt = todayCnt;
	}

	public void setTotalCnt(int totalCnt) {
		this.totalCnt = totalCnt;
	}
}
