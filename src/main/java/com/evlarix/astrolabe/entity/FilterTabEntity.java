/*
 * Serializable description of one filter or sort tab: its label, value, type, sort key, toggle
 * key, order direction, multi-select flag and an optional integer range. The label and value
 * getters never return null, isTypeAll tests the label against ALL, and clone builds a fresh tab
 * from the getters.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.utils.StringUtil;

import java.io.Serializable;

public class FilterTabEntity implements Serializable {
	public static final String PRICETAB = "###";
	private String label;
	private boolean selected;
	private String type;
	private String sortBy;
	private String vlaue;
	private boolean isFilter;
	private boolean order_up;
	private String togglekey;
	private int defaultOrder;
	/**
	 * Both range bounds start at -1 and keep that value until their setters are called.
	 */
	private int smallValue = -1;
	private int bigValue = -1;
	private boolean canMulti;
	public static final String ALL = "全部";

	public int getBigValue() {
		return bigValue;
	}

	public int getDefaultOrder() {
		return defaultOrder;
	}

	public String getLabel() {
		if (StringUtil.isBlank(label))
			return "";
		return label;
	}

	public int getSmallValue() {
		return smallValue;
	}

	public String getSortBy() {
		return sortBy;
	}

	public String getTogglekey() {
		return togglekey;
	}

	public String getType() {
		return type;
	}

	public String getVlaue() {
		// Returns "" for null or blank stored text, as getLabel does, so callers get a non-null
		// string.
		if (StringUtil.isBlank(vlaue))
			return "";
		return vlaue;
	}

	public boolean isCanMulti() {
		return canMulti;
	}

	public boolean isFilter() {
		return isFilter;
	}

	public boolean isOrder_up() {
		return order_up;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isTypeAll() {
		// True only when the raw label equals ALL exactly. A blank label returns false first, so
		// null never reaches equals.
		if (StringUtil.isBlank(label))return false;
		return label.equals(ALL);
	}

	public void setBigValue(int bigValue) {
		this.bigValue = bigValue;
	}

	public void setCanMulti(boolean canMulti) {
		this.canMulti = canMulti;
	}

	public void setDefaultOrder(int defaultOrder) {
		this.defaultOrder = defaultOrder;
	}

	public void setIsFilter(boolean isFilter) {
		this.isFilter = isFilter;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setOrder_up(boolean order_up) {
		this.order_up = order_up;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSmallValue(int smallValue) {
		this.smallValue = smallValue;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	public void setTogglekey(String togglekey) {
		this.togglekey = togglekey;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVlaue(String vlaue) {
		this.vlaue = vlaue;
	}

	@Override
	public FilterTabEntity clone() {
		FilterTabEntity newItem = new FilterTabEntity();
		newItem.vlaue = this.getVlaue();
		newItem.label = this.getLabel();
		newItem.defaultOrder = this.getDefaultOrder();
		newItem.togglekey = this.getTogglekey();
		newItem.isFilter = this.isFilter();
		newItem.selected = this.isSelected();
		newItem.order_up = this.isOrder_up();
		newItem.sortBy = this.getSortBy();
		newItem.smallValue = this.getSmallValue();
		newItem.bigValue = this.getBigValue();
		return newItem;
	}
}
