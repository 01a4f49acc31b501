/*
 * Pairs a label with a list of PersonalityOptions. The list starts empty, and the setter keeps the
 * caller's list reference rather than copying it.
 */
package com.evlarix.astrolabe.entity;

import java.util.ArrayList;

public class PersonalityItem {
	private String label;
	private ArrayList<PersonalityOptions> personalityList = new ArrayList<>();
	public String getLabel() {
		return label;
	}
	public ArrayList<PersonalityOptions> getPersonalityList() {
		return personalityList;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setPersonalityList(ArrayList<PersonalityOptions> personalityList) {
		this.personalityList = personalityList;
	}

}
