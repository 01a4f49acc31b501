/*
 * Serializable holder for a list of ShopItemVerbalizeEntity items with an int count and a double
 * scroe.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CakeCommentInfo implements Serializable{ 
	/**
	 * No initializer, so getItems returns null until setItems is called.
	 */
	private ArrayList<ShopItemVerbalizeEntity> items;
	/**
	 * Stored apart from items; nothing here keeps it equal to items.size().
	 */
	private int count;
	private double scroe;
	public ArrayList<ShopItemVerbalizeEntity> getItems() {
		return items;
	}
	public void setItems(ArrayList<ShopItemVerbalizeEntity> items) {
		this.items = items;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public double getScroe() {
		return scroe;
	}
	public void setScroe(double scroe) {
		this.scroe = scroe;
	}
	
	
}
