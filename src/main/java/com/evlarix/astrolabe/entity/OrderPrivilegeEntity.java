/*
 * Groups privilege ids with a map of OrderPrivilegeItem entries keyed by string.
 */
package com.evlarix.astrolabe.entity;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderPrivilegeEntity {
    private ArrayList<String> privilegeIds;

    private HashMap<String, OrderPrivilegeItem> items;

    /**
     * Both collections start empty, so a new instance can be filled through the getters without
     * null checks; the setters replace them, and nothing keeps ids and map keys in step.
     */
    public OrderPrivilegeEntity() {
	privilegeIds = new ArrayList<String>();
	items = new HashMap<String, OrderPrivilegeItem>();
    }

    public HashMap<String, OrderPrivilegeItem> getItems() {
	return items;
    }

    public ArrayList<String> getPrivilegeIds() {
	return privilegeIds;
    }

    public void setItems(HashMap<String, OrderPrivilegeItem> items) {
	this.items = items;
    }

    public void setPrivilegeIds(ArrayList<String> privilegeIds) {
	this.privilegeIds = privilegeIds;
    }

}
