/*
 * Data holder for one selectable option: an int value, a label, a gender code, a reserved flag and
 * a list of integer roles.
 */
package com.evlarix.astrolabe.entity;

import java.util.ArrayList;

public class PersonalityOptions {
	private int gender;
	private String label;
	private boolean isReserved;
	/**
	 * Unlike the list fields in the other entities, roles has no initial value, so getRole returns
	 * null until setRole is called.
	 */
	private ArrayList<Integer> roles;
	private int value;

	public int getGender() {
		return gender;
	}

	public String getLabel() {
		return label;
	}
	public boolean getReserved () {
		return isReserved;
	}

	public ArrayList<Integer> getRole() {
		return roles;
	}

	public int getValue() {
		return value;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setReserved(boolean isReserved) {
		this.isReserved = isReserved;
	}

	public void setRole(ArrayList<Integer> roles) {
		this.roles = roles;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
