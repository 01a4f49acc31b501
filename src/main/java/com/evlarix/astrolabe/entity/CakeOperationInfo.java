/*
 * Serializable wrapper around one list of CakeOperationItem entries.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CakeOperationInfo implements Serializable{
/**
 * Package-private and not initialized, so it stays null until setItems runs, and code in the same
 * package can reach it directly.
 */
ArrayList<CakeOperationItem> items;

public ArrayList<CakeOperationItem> getItems() {
	return items;
}

public void setItems(ArrayList<CakeOperationItem> items) {
	this.items = items;
}

}
