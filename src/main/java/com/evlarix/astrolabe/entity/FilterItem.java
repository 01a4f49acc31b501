/*
 * Models one filter group: a request key, a label, a list of option entries, an optional custom
 * range entry and a flag for multiple choice. setValues copies the group's current label and
 * canMulti into every entry, so setLabel and setCanMulti must run before it for the entries to
 * carry them. The selection methods change the entries' selected flags in place. getHintStr reads
 * those flags back into display text, and clone copies the whole group, entries included.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.utils.StringUtil;
import java.io.Serializable;
import java.util.ArrayList;

public class FilterItem implements Serializable {
	private String selectKey;
	private String label;
	private ArrayList<FilterTabEntity> values;
	private FilterTabEntity diyValue;
	private boolean canMulti;

	public FilterTabEntity getDiyValue() {
		return diyValue;
	}

	/**
	 * Returns getHintStr() cut to its first len characters, e.g. "Red,Blue" with len 3 gives
	 * "Red"; len must not be negative, or substring throws once the text is longer than it.
	 */
	public String getHintStr(int len) {
		String str = this.getHintStr();
		if (!StringUtil.isBlank(str) && str.length() > len) {
			str = str.substring(0, len);
		}
		return str;
	}

	public String getLabel() {
		if (StringUtil.isBlank(label)) {
			return "";
		}
		return label;
	}

	/**
	 * Lists every entry's label in list order; a null or empty list gives a new empty list.
	 */
	public ArrayList<String> getNames() {
		ArrayList<String> nameList = new ArrayList<>();
		if (values == null || values.size() == 0) {
			return nameList;
		}

		for (int i = 0; i < values.size(); i++) {
			nameList.add(values.get(i).getLabel());
		}

		return nameList;
	}

	public String getSelectKey() {
		if (StringUtil.isBlank(selectKey)) {
			return "";
		}
		return selectKey;
	}

	/**
	 * Same as getNames but keeps only the labels of entries whose isSelected is true.
	 */
	public ArrayList<String> getSelected() {
		ArrayList<String> selectedList = new ArrayList<>();

		if (values == null || values.size() == 0) {
			return selectedList;
		}

		for (int i = 0; i < values.size(); i++) {
			FilterTabEntity vtmp = values.get(i);
			if (vtmp.isSelected()) {
				selectedList.add(values.get(i).getLabel());
			}

		}

		return selectedList;
	}

	public ArrayList<FilterTabEntity> getValues() {
		return values;
	}

	public boolean isCanMulti() {
		return canMulti;
	}

	/**
	 * Acts as a single choice: each entry is selected exactly when its label equals labelStr, so a
	 * label that matches nothing clears every entry.
	 */
	public void selectedByLabel(String labelStr) {
		if (values == null || values.size() == 0) {
			return;
		}

		for (int i = 0; i < values.size(); i++) {
			FilterTabEntity vtmp = values.get(i);
			boolean isSelect = vtmp.getLabel().equals(labelStr);
			vtmp.setSelected(isSelect);

		}
	}

	/**
	 * Changes only entries whose isTypeAll is true and leaves the rest as they were.
	 */
	public void setAllSelected(boolean isSelect) {
		if (values == null || values.size() == 0) {
			return;
		}

		for (int i = 0; i < values.size(); i++) {
			FilterTabEntity vtmp = values.get(i);
			if (vtmp.isTypeAll()) {
				vtmp.setSelected(isSelect);
			}
		}
	}

	public void setCanMulti(boolean canMulti) {
		this.canMulti = canMulti;
	}

	public void setDiyValue(FilterTabEntity diyValue) {
		this.diyValue = diyValue;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setSelectKey(String selectKey) {
		this.selectKey = selectKey;
	}

	/**
	 * values must not be null, because the loop reads it at once; later calls to setLabel or
	 * setCanMulti do not reach entries already set here.
	 */
	public void setValues(ArrayList<FilterTabEntity> values) {
		this.values = values;
		for (FilterTabEntity vtmp : values) {
			vtmp.setType(label);
			vtmp.setCanMulti(this.canMulti);

		}
	}

	/**
	 * Copies each entry and the custom range through their own clone, so the copy's selections
	 * change apart from this one's. selectKey goes through its getter, so a null key becomes "".
	 * canMulti and label are set before setValues, which then stamps them into the cloned entries.
	 */
	@Override
	public FilterItem clone() {

		FilterItem c = new FilterItem();
		c.selectKey = this.getSelectKey();
		c.label = this.label;
		c.canMulti = this.canMulti;
		ArrayList<FilterTabEntity> valuesClone = new ArrayList<>();

		for (FilterTabEntity vtmp : values) {
			valuesClone.add(vtmp.clone());
		}
		if (diyValue != null) {
			c.setDiyValue(this.getDiyValue().clone());
		} 
		c.setValues(valuesClone);

		return c;
	}

	/**
	 * Builds text in a fixed order: no entries, or no selection, gives FilterTabEntity.ALL. A
	 * selected custom range comes next, and a range of -1 to -1 counts as unset. Otherwise the
	 * selected labels are joined with commas, e.g. A selected, B not, C selected gives "A,C".
	 */
	public String getHintStr() {

		String hintStr;
		if (values == null || values.size() == 0) {
			hintStr = FilterTabEntity.ALL;
			return hintStr;
		}

		if (diyValue != null && diyValue.isSelected()) {
			if (diyValue.getSmallValue() == -1 && diyValue.getBigValue() == -1) {
				hintStr = FilterTabEntity.ALL;
			} else {
				// Example: small 10 and big 20 give "10—20".
				hintStr = diyValue.getSmallValue() + "—" + diyValue.getBigValue();
			}
			return hintStr;
		}

		boolean isFirst = true;
		StringBuilder sb = new StringBuilder();

		for (FilterTabEntity value : values) {

			if (value.isSelected()) {
				if (!isFirst) {
					sb.append(",");
				}

				sb.append(value.getLabel());
				isFirst = false;
			}
		}

		if (!StringUtil.isBlank(sb.toString())) {
			hintStr = sb.toString();
		} else {
			hintStr = FilterTabEntity.ALL;
		}

		return hintStr;
	}

}
