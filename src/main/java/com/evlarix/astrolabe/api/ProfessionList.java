/*
 * Carries a list of professions that starts empty. getProfessions returns the stored list itself,
 * so changes the caller makes are visible here.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.ProfessionEntity;

import java.util.ArrayList;

public class ProfessionList implements ApiModel {
	private ArrayList<ProfessionEntity> professions = new ArrayList<>();

	public ArrayList<ProfessionEntity> getProfessions() {
		return professions;
	}

	public void setProfessions(ArrayList<ProfessionEntity> professions) {
		this.professions = professions;
	}
}
