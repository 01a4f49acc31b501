/*
 * A serializable API model for a delivery recipient. It holds the recipient's name and phones, the
 * province, city and county with their ids, the street address and a coordinate string. It also
 * carries order values: store id, order type, shipping fare, shansong fee, flash-send support, a
 * tip and a validity flag. Getters for the address parts, name, phone and coord turn blank values
 * into "", and equals compares through them. The format methods and toString read the raw fields
 * instead, so a null there prints as "null".
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;
import com.evlarix.astrolabe.utils.StringUtil;
import java.io.Serializable;

public class ConsigneeEntity implements ApiModel, Serializable {
	private static final long serialVersionUID = 1L;
	private String address; // 地址
	private int addressType;
	private String city; // 市
	private int cityId; // 城市id
	private String coord; // 坐标
	private String county; // 区
	private int countyId; // 区县ID
	private int id;
	private String name; // 收件人
	private int orderType; // 订单类型
	private String phone; // 手机号
	private String province; // 省份
	private String secondPhone;// 手机号
	/**
	 * Both fees start at 0.0 when no value is set.
	 */
	private double shansongFee = 0.0;// 闪送费用
	private double shippingFare = 0.0; // 运送金额
	private int storeId;// 店铺ID
	private boolean supportFlashSend;
	private String tip;
	private boolean valid;

	public ConsigneeEntity() {
		// A new consignee counts as valid until setValid(false).
		valid = true;
	}

	/**
	 * Same output as formatCustomAddress: for province "P", city "C", county "K" and address "A"
	 * it gives "P C K\nA".
	 */
	public String addressString() {
		return province + " " + city + " " + county + "\n" + address;
	}

	/**
	 * Equality covers id, cityId, province, city, county, address, name, phone and coord only. Two
	 * entries that differ only in fees, store, countyId, secondPhone or flags are equal. Because
	 * the text is read through the getters, a null field and a blank one compare as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (obj instanceof ConsigneeEntity) {
			ConsigneeEntity other = (ConsigneeEntity) obj;
			return !(this.getId() != other.getId()
					|| !this.getProvince().equals(other.getProvince())
					|| !this.getCity().equals(other.getCity())
					|| this.getCityId() != other.getCityId()
					|| !this.getCounty().equals(other.getCounty())
					|| !this.getAddress().equals(other.getAddress())
					|| !this.getName().equals(other.getName())
					|| !this.getPhone().equals(other.getPhone())
					|| !this.getCoord().equals(other.getCoord())
					|| this.getCityId() != cityId);
		}
		return false;
	}

	/**
	 * There is no separator between county and address, so the example values give "P C KA".
	 */
	public String formatAddress() {
		return province + " " + city + " " + county + address;
	}

	/**
	 * Gives "name (phone)", for example "Li (123)".
	 */
	public String formatConsinnee() {
		return name + " (" + phone + ")";
	}

	public String formatCustomAddress() {
		return province + " " + city + " " + county + "\n" + address;
	}

	public String formatNamePhone() {
		return name + " " + phone;
	}

	public String getAddress() {
		if (StringUtil.isBlank(address)) {
			return "";
		}
		return address;
	}

	public int getAddressType() {
		return addressType;
	}

	public String getCity() {
		if (StringUtil.isBlank(city)) {
			return "";
		}
		return city;
	}

	public int getCityId() {
		return cityId;
	}

	public String getCoord() {
		if (StringUtil.isBlank(coord)) {
			return "";
		}
		return coord;
	}

	public String getCounty() {
		if (StringUtil.isBlank(county)) {
			return "";
		}
		return county;
	}

	public int getCountyId() {
		return countyId;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		if (StringUtil.isBlank(name)) {
			return "";
		}
		return name;
	}

	public int getOrderType() {
		return orderType;
	}

	public String getPhone() {
		if (StringUtil.isBlank(phone)) {
			return "";
		}
		return phone;
	}

	public String getProvince() {
		if (StringUtil.isBlank(province)) {
			return "";
		}
		return province;
	}

	/**
	 * Unlike getPhone, this returns the raw value, which may be null.
	 */
	public String getSecondPhone() {
		return secondPhone;
	}

	public double getShansongFee() {
		return shansongFee;
	}

	public double getShippingFare() {
		return shippingFare;
	}

	public int getStoreId() {
		return storeId;
	}

	public String getTip() {
		return tip;
	}

	public boolean isSupportFlashSend() {
		return supportFlashSend;
	}

	public boolean isValid() {
		return valid;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAddressType(int addressType) {
		this.addressType = addressType;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setCoord(String coord) {
		this.coord = coord;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public void setCountyId(int countyId) {
		this.countyId = countyId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setSecondPhone(String secondPhone) {
		this.secondPhone = secondPhone;
	}

	public void setShansongFee(double shansongFee) {
		this.shansongFee = shansongFee;
	}

	public void setShippingFare(double shippingFare) {
		this.shippingFare = shippingFare;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public void setSupportFlashSend(boolean supportFlashSend) {
		this.supportFlashSend = supportFlashSend;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	@Override
	public String toString() {
		// Three lines: name and phone, then the region parts, then the address followed by a
		// trailing space.
		return name + " " + phone + "\n" + province + " " + city + " " + county + "\n" + address +" ";
	}
}
