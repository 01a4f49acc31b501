/*
 * A serializable city with an id, a name, its own selected flag and a list of Country entries for
 * its districts. Country selection is kept on the Country objects themselves: selectedCountry sets
 * the flags and getSelectedCountry reads them back. Every lookup returns null, or an empty list,
 * when the list is null or empty.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.utils.StringUtil;
import java.io.Serializable;
import java.util.ArrayList;

public class CityInfo implements Serializable {

	private ArrayList<Country>	counties;	//区县
	private int					id;			//城市ID
	private String				name;		//城市名称
	private boolean				selected;	//是否选中

	public ArrayList<String> getAllCountriesName() {
		ArrayList<String> mList = new ArrayList<>();
		if (counties != null && counties.size() != 0) {
			for (Country country : counties) {
				mList.add(country.getName());
			}
		}
		return mList;
	}

	public ArrayList<Country> getCounties() {
		return counties;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		// Blank names come back as "", so callers never get null from this getter.
		if (StringUtil.isBlank(name)) {
			return "";
		}
		return name;
	}

	public Country getSelectedCountry() {
		if (counties != null && counties.size() != 0) {
			for (Country country : counties) {
				if (country.isSelected()) {
					return country;
				}
			}
		}
		return null;
	}

	public boolean isSelected() {
		return selected;
	}

	public Country queryCountryByName(String name) {
		if (counties != null && counties.size() != 0) {
			for (Country country : counties) {
				// Matches only when the stored name equals the argument exactly, so a null
				// argument finds nothing.
				if (country.getName().equals(name)) {
					return country;
				}
			}
		}
		return null;
	}

	public void selectedCountry(String name) {
		if (counties != null && counties.size() != 0) {
			for (Country country : counties) {
				// Sets each entry to whether its name matches and clears the rest, so repeated
				// calls move the selection. Duplicate names all become selected, but
				// getSelectedCountry returns only the first.
				country.setSelected(country.getName().equals(name));
			}
		}
	}

	public void setCounties(ArrayList<Country> counties) {
		this.counties = counties;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
