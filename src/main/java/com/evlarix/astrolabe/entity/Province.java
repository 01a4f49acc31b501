/*
 * Holds one province's name, numeric id, an array of its city names and a HashMap from string key
 * to City. Every accessor hands back or stores the very array and map it is given, with no
 * copying, so changes made through a returned reference alter this object.
 */
package com.evlarix.astrolabe.entity;

import java.util.HashMap;

public class Province {

	private String provinceName;
	private String[] cityNames;
	private int provinceId;
	private HashMap<String,City> cityMap;

	public HashMap<String, City> getCityMap() {
		return cityMap;
	}

	public String[] getCityNames() {
		return cityNames;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setCityMap(HashMap<String, City> cityMap) {
		this.cityMap = cityMap;
	}

	public void setCityNames(String[] cityNames) {
		this.cityNames = cityNames;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

}
