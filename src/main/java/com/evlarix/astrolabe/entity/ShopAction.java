/*
 * Describes a shop tab or action: ids, tab order, type, tab name, category and url, plus a list of
 * name/value filters. Filters arrive either ready-built through setFilters(ArrayList) or as JSON
 * text through setFilters(String), which parses the text into ShopActionFilter objects. getFilters
 * returns the list assigned by whichever of the two ran last.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopAction implements Serializable {

    private int id;

    private int listId;

    private int tabOrder;

    private int type;

    private int unitId;

    private String tabName;

    private String cate;

    private String url;

    /**
     * Parses a JSON array of objects. For example, [{"name":"a","value":"b"}] gives one filter
     * named a with value b. A missing key becomes the empty string through optString.
     */
    public void setFilters(String f) {
        ArrayList<ShopActionFilter> filterList = new ArrayList<>();
        // Null text yields an empty list rather than leaving filters null, so callers can iterate
        // over it.
        if (f == null) {
            this.filters = filterList;
            return;
        }
        try {
            JSONArray list = new JSONArray(f);
            for (int i = 0; i < list.length(); i++) {
                ShopActionFilter actionFilter = new ShopActionFilter();
                JSONObject obj = list.optJSONObject(i);
                actionFilter.setName(obj.optString("name"));
                actionFilter.setValue(obj.optString("value"));
                filterList.add(actionFilter);
            }
            // The list is assigned only after every element is parsed. On a JSONException the
            // stack trace is printed and the previous filters stay in place.
            this.filters = filterList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stays null until one of the setFilters overloads runs.
     */
    private ArrayList<ShopActionFilter> filters;

    public String getCate() {
        return cate;
    }

    public ArrayList<ShopActionFilter> getFilters() {
        return filters;
    }

    public int getId() {
        return id;
    }

    public int getListId() {
        return listId;
    }

    public String getTabName() {
        return tabName;
    }

    public int getTabOrder() {
        return tabOrder;
    }

    public int getType() {
        return type;
    }

    public int getUnitId() {
        return unitId;
    }

    public String getUrl() {
        return url;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public void setFilters(ArrayList<ShopActionFilter> filters) {
        this.filters = filters;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setTabOrder(int tabOrder) {
        this.tabOrder = tabOrder;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
