/*
 * Plain mutable bean describing one order row: title, description and status text, delete and
 * warning flags, and an expiry value. It also holds ids for the order, city, item and client
 * action, a fee string, an image, a status icon and colour, a uri and the shops involved. Every
 * getter and setter returns or stores its field as is, with no checks or conversions.
 */
package com.evlarix.astrolabe.entity;

import java.util.ArrayList;

public class OrderStatusItem {
	private String title;
	private String desc;
	private String status;
	private boolean canDelete;
	private long expired;
	private ArrayList<ShopEntity> entities;
	private String id;
	private int cityId;
	/**
	 * Kept as a String, so callers get the fee in whatever text form it was set, and no arithmetic
	 * is done on it here.
	 */
	private String totalFee;
	private int itemId;
	private int clientActionId;
	private String r;
	private String img;
	private int orderType;
	private int isWarning;
	/**
	 * The field name starts with "is", so its accessors are isWeixinOrder and setWeixinOrder.
	 * JavaBean introspection maps these to a property named weixinOrder, not isWeixinOrder.
	 */
	private boolean isWeixinOrder;
	private String clientActionLabel;

	private String uri;
	private String statusIcon;
	private int statusColor;
	{
		entities = new ArrayList<ShopEntity>();
	}

	public int getCityId() {
		return cityId;
	}

	public int getClientActionId() {
		return clientActionId;
	}

	public String getClientActionLabel() {
		return clientActionLabel;
	}

	public String getDesc() {
		return desc;
	}

	public ArrayList<ShopEntity> getEntities() {
		return entities;
	}

	public long getExpired() {
		return expired;
	}

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public int getIsWarning() {
		return isWarning;
	}

	public int getItemId() {
		return itemId;
	}

	public int getOrderType() {
		return orderType;
	}

	public String getR() {
		return r;
	}

	public String getStatus() {
		return status;
	}

	public int getStatusColor() {
		return statusColor;
	}

	public String getStatusIcon() {
		return statusIcon;
	}

	public String getTitle() {
		return title;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public String getUri() {
		return uri;
	}

	public boolean isCanDelete() {
		return canDelete;
	}

	public boolean isWeixinOrder() {
		return isWeixinOrder;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setClientActionId(int clientActionId) {
		this.clientActionId = clientActionId;
	}

	public void setClientActionLabel(String clientActionLabel) {
		this.clientActionLabel = clientActionLabel;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Stores the caller's list itself, so later changes the caller makes to it show through
	 * getEntities.
	 */
	public void setEntities(ArrayList<ShopEntity> entities) {
		this.entities = entities;
	}

	public void setExpired(long expired) {
		this.expired = expired;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setIsWarning(int isWarning) {
		this.isWarning = isWarning;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public void setR(String r) {
		this.r = r;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStatusColor(int statusColor) {
		this.statusColor = statusColor;
	}

	public void setStatusIcon(String statusIcon) {
		this.statusIcon = statusIcon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setWeixinOrder(boolean isWeixinOrder) {
		this.isWeixinOrder = isWeixinOrder;
	}

}
