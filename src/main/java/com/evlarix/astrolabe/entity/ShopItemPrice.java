/*
 * Describes one price option: its id, a unit id with a name and detail, a description and image,
 * an original and a discounted price, a purchase limit, and the selected and custom-support flags.
 * It only stores values and computes or checks none of them.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class ShopItemPrice implements Serializable {
	/**
	 * Fixed version id, so serialized instances stay readable across builds as long as this value
	 * is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String desc;
	private String descBoundimg;
	private int id;
	/**
	 * limitNum defaults to 0 and is stored exactly as given, with no range check.
	 */
	private int limitNum;
	/**
	 * Both prices are doubles, so decimal amounts are stored inexactly; for example, 0.1 + 0.2
	 * evaluates to 0.30000000000000004, which matters if prices are summed or compared.
	 */
	private double oriPrice;// 原价
	private double price;// 折扣价
	/**
	 * Both flags default to false and change only through their setters; their getters use the
	 * boolean is-prefix form.
	 */
	private boolean selected;
	private boolean supportCustom;
	private String uniitName;
	private String unitDetail;
	private int unitId;

	public String getDesc() {
		return desc;
	}

	public String getDescBoundimg() {
		return descBoundimg;
	}

	public int getId() {
		return id;
	}

	public int getLimitNum() {
		return limitNum;
	}

	public double getOriPrice() {
		return oriPrice;
	}

	public double getPrice() {
		return price;
	}

	public String getUniitName() {
		return uniitName;
	}

	public String getUnitDetail() {
		return unitDetail;
	}

	public int getUnitId() {
		return unitId;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isSupportCustom() {
		return supportCustom;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDescBoundimg(String descBoundimg) {
		this.descBoundimg = descBoundimg;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLimitNum(int limitNum) {
		this.limitNum = limitNum;
	}

	public void setOriPrice(double oriPrice) {
		this.oriPrice = oriPrice;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSupportCustom(boolean supportCustom) {
		this.supportCustom = supportCustom;
	}

	public void setUniitName(String uniitName) {
		this.uniitName = uniitName;
	}

	public void setUnitDetail(String unitDetail) {
		this.unitDetail = unitDetail;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}
}
