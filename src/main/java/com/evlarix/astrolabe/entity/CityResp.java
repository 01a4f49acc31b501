/*
 * API model carrying a hot city list, a full city list and a timestamp. The constructor starts
 * both lists empty, and appendAll adds rows to the full list while skipping null or empty input.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class CityResp implements ApiModel {

	private ArrayList<CityEntity>	all;
	private ArrayList<CityEntity>	hot;
	private long		timeStamp;

	/**
	 * The lists start empty, so the getters return non-null until a setter replaces them.
	 */
	public CityResp() {
		hot = new ArrayList<>();
		all = new ArrayList<>();
	}

	public void appendAll(ArrayList<CityEntity> rows) {
		if (rows == null || rows.size() == 0) {
			return;
		}
		all.addAll(rows);
	}

	public ArrayList<CityEntity> getAll() {
		return all;
	}

	public ArrayList<CityEntity> getHot() {
		return hot;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setAll(ArrayList<CityEntity> all) {
		this.all = all;
	}

	public void setHot(ArrayList<CityEntity> hot) {
		this.hot = hot;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

}
