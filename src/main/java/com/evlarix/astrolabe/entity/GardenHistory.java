/*
 * Serializable API model pairing an energy total with a list of History entries.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class GardenHistory implements ApiModel, Serializable {
	private int energy;

	public int getEnergy() {
		return energy;
	}

	public ArrayList<History> getHistories() {
		return histories;
	}

	public void setEnergy(int energy) {
		this.energy = energy;
	}

	public void setHistories(ArrayList<History> histories) {
		this.histories = histories;
	}

	/**
	 * Starts as an empty list, so getHistories returns null only after setHistories(null).
	 */
	private ArrayList<History>histories=new ArrayList<History>();
}
