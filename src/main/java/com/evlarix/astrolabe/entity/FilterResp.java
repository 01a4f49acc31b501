/*
 * Holds the filter groups, a separate toggle group and the chosen region names and codes. clear()
 * unselects every entry and resets each custom range to -1, -1. getParams turns the current
 * selections into request parameters keyed by each group's select key. getSelectedCountryNameInfo
 * joins the region names into one line. The name setters turn blank input into "", and the name
 * fields start as "", so the string work there does not meet null from these setters.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;
import com.evlarix.astrolabe.utils.StringUtil;
import org.json.JSONArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class FilterResp implements ApiModel, Serializable {
	private ArrayList<FilterItem> filters;
	private String selectedProvenceName = "";
	private String selectedCityName = "";
	private String selectedCountryName = "";
	private int selectedCountryCode;
	private int selectedProvinceCode;
	private int selectedCityCode;
	private FilterItem toggleFilter;



	/**
	 * Any exception ends the reset and is swallowed. If filters is null, the first loop throws,
	 * and the toggle group is left unchanged.
	 */
	public void clear() {
		try {
			for (FilterItem filterItem : getFilters()) {

				if (filterItem.getDiyValue() != null) {
					filterItem.getDiyValue().setSelected(false);
					filterItem.getDiyValue().setSmallValue(-1);
					filterItem.getDiyValue().setBigValue(-1);
				}

				if (filterItem.getValues() != null) {
					for (FilterTabEntity value : filterItem.getValues()) {
						value.setSelected(false);
					}
				}
			}
			if (getToggleFilter() != null && getToggleFilter().getValues() != null) {
				for (FilterTabEntity value : getToggleFilter().getValues()) {
					value.setSelected(false);
				}
			}
		} catch (Exception ignored) {
		}
	}

	public ArrayList<FilterItem> getFilters() {
		return filters;
	}

	/**
	 * Returns an empty map when filters is null. If any step throws, the loop stops and the
	 * parameters built so far are returned.
	 */
	public HashMap<String, String> getParams() {

		HashMap<String, String> params = new HashMap<>();
		if (filters == null) {
			return params;
		}
		try {
			for (FilterItem filterItemTmp : filters) {
				// Multi-choice groups send every selected value as a JSON array string, e.g.
				// values 1 and 3 give "[1,3]". They skip the key when nothing is selected and
				// ignore any custom range.
				if (filterItemTmp.isCanMulti()) {
					JSONArray jsonArray = new JSONArray();

					for (FilterTabEntity value : filterItemTmp.getValues()) {

						if (value.isSelected()) {

							jsonArray.put(value.getVlaue());

						}
					}
					if (jsonArray.length() != 0 && StringUtil.isNotBlank(jsonArray.toString())) {

						params.put(filterItemTmp.getSelectKey(), jsonArray.toString());

					}
				} else {
					// Single-choice groups prefer a selected custom range, sent as "small-big",
					// e.g. "10-20". It is joined with a hyphen here, not the dash
					// FilterItem.getHintStr shows.
					if (filterItemTmp.getDiyValue() != null && filterItemTmp.getDiyValue().isSelected()
							&& StringUtil.isNotBlank(filterItemTmp.getDiyValue().getSmallValue()
							+ "-" + filterItemTmp.getDiyValue().getBigValue())) {
						params.put(filterItemTmp.getSelectKey(),
								filterItemTmp.getDiyValue().getSmallValue()
										+ "-" + filterItemTmp.getDiyValue().getBigValue());
					} else {
						// Without a range, only the first selected entry with a non-blank value is
						// sent; the break skips any later ones.
						for (FilterTabEntity value : filterItemTmp.getValues()) {

							if (value.isSelected() && StringUtil.isNotBlank(value.getVlaue())) {

								params.put(filterItemTmp.getSelectKey(), value.getVlaue() + "");
								break;
							}
						}
					}
				}
			}

		} catch (Exception ignored) {
		}

		return params;
	}

	public int getSelectedCityCode() {
		return selectedCityCode;
	}

	public String getSelectedCityName() {
		return selectedCityName;
	}

	public int getSelectedCountryCode() {
		return selectedCountryCode;
	}

	public String getSelectedCountryName() {
		return selectedCountryName;
	}

	/**
	 * Province, city and country are joined with hyphens, skipping blanks. Province "P", city "C"
	 * and country "N" give "P-C-N". When province equals city, the name appears once, e.g. "C-N".
	 * Empty names throughout give "".
	 */
	public String getSelectedCountryNameInfo() {

		StringBuilder sb = new StringBuilder();
		if (selectedProvenceName.equals(selectedCityName)) {
			sb.append(selectedCityName);
		} else {
			sb.append(selectedProvenceName);
			if (StringUtil.isNotBlank(sb.toString())) {
				sb.append("-");
			}
			sb.append(selectedCityName);
		}

		if (StringUtil.isNotBlank(selectedCountryName)) {
			if (StringUtil.isNotBlank(sb.toString())) {
				sb.append("-");
			}
			sb.append(selectedCountryName);
		}

		return sb.toString();

	}

	public String getSelectedProvenceName() {
		return selectedProvenceName;
	}

	public int getSelectedProvinceCode() {
		return selectedProvinceCode;
	}

	public FilterItem getToggleFilter() {
		return toggleFilter;
	}

	public void setFilters(ArrayList<FilterItem> filters) {
		this.filters = filters;
	}

	public void setSelectedCityCode(int selectedCityCode) {
		this.selectedCityCode = selectedCityCode;
	}

	public void setSelectedCityName(String selectedCityName) {
		if (StringUtil.isBlank(selectedCityName)) {
			this.selectedCityName = "";
			return;
		}
		this.selectedCityName = selectedCityName;
	}

	public void setSelectedCountryCode(int selectedCountryCode) {
		this.selectedCountryCode = selectedCountryCode;
	}

	public void setSelectedCountryName(String selectedCountryName) {
		if (StringUtil.isBlank(selectedCountryName)) {
			this.selectedCountryName = "";
			return;
		}
		this.selectedCountryName = selectedCountryName;
	}

	public void setSelectedProvenceName(String selectedProvenceName) {
		if (StringUtil.isBlank(selectedProvenceName)) {
			this.selectedProvenceName = "";
			return;
		}
		this.selectedProvenceName = selectedProvenceName;
	}

	public void setSelectedProvinceCode(int selectedProvinceCode) {
		this.selectedProvinceCode = selectedProvinceCode;
	}

	public void setToggleFilter(FilterItem toggleFilter) {
		this.toggleFilter = toggleFilter;
	}
}
