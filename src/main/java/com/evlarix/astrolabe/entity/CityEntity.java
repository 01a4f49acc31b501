/*
 * Serializable API model for a city record: a numeric code, its name, province, index and tag
 * strings, string longitude and latitude, and several flags. All of it is filled through setters
 * and read back through getters.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;
import com.evlarix.astrolabe.utils.StringUtil;

import java.io.Serializable;

public class CityEntity implements ApiModel, Serializable {
	/**
	 * Starts at 0, so a record whose code was never set reads 0.
	 */
	private int code=0;
	private String name;
	private String province;
	private String pyFirst;
	private String tag;
	private String index;
	private boolean isOpen;
	private boolean enableFlower;
	private boolean enableCake;
	/**
	 * Longitude and latitude are kept as strings; nothing here parses them, so callers must
	 * convert them.
	 */
	private String lng;
	private String lat;
	public int getCode() {
		return code;
	}
	public String getIndex() {
		return index;
	}
	public String getLat() {
		return lat;
	}
	public String getLng() {
		return lng;
	}
	public String getName() {
		// Returns "" instead of null or blank text as judged by StringUtil.isBlank, so callers can
		// use the result without a null check. The other string getters return the raw field,
		// which can be null.
		if (StringUtil.isBlank(name))return "";
		return name;
	}
	public String getProvince() {
		return province;
	}
	public String getPyFirst() {
		return pyFirst;
	}
	public String getTag() {
		return tag;
	}
	public boolean isEnableCake() {
		return enableCake;
	}
	public boolean isEnableFlower() {
		return enableFlower;
	}
	public boolean isOpen() {
		return isOpen;
	}
	public void setCode(int code) {
		this.code=code;
	}
	public void setEnableCake(boolean enableCake) {
		this.enableCake = enableCake;
	}
	public void setEnableFlower(boolean enableFlower) {
		this.enableFlower = enableFlower;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setPyFirst(String pyFirst) {
		this.pyFirst = pyFirst;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}

}
