/*
 * Holds a promotion privilege's time range, description and typed item list, alongside an org.json
 * JSONArray kept as given.
 */
package com.evlarix.astrolabe.entity;

import org.json.JSONArray;

import java.util.ArrayList;

public class PromotionPrivilege {
    private String timeRange;

    /**
     * Starts empty, while privilegeArray and the strings start null until their setters run.
     */
    private ArrayList<PromotionItem> items = new ArrayList<>();
    private String desc;
    private JSONArray privilegeArray;

    public String getDesc() {
        return desc;
    }

    public ArrayList<PromotionItem>getItems(){
        return items;
    }

    public JSONArray getPrivilegeArray() {
        return privilegeArray;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setItems(ArrayList<PromotionItem> items) {
        this.items = items;
    }

    /**
     * The JSONArray is stored by reference, so edits made through either holder are visible to
     * both.
     */
    public void setPrivilegeArray(JSONArray privilegeArray) {
        this.privilegeArray = privilegeArray;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }
}
