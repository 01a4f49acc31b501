/*
 * Response model implementing ApiModel that carries astro, birthday, character and record strings,
 * plus a list of PersonalityEntity items.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class PersonalityResp  implements ApiModel{
	private String astro;
	private String birthday;
	private String character;
	/**
	 * Starts as an empty list, so getItems is non-null by default. setItems swaps in the caller's
	 * own list rather than a copy.
	 */
	private ArrayList<PersonalityEntity> items = new ArrayList<>();
	private String record;

	public String getAstro() {
		return astro;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCharacter() {
		return character;
	}

	public ArrayList<PersonalityEntity> getItems() {
		return items;
	}

	public String getRecord() {
		return record;
	}

	public void setAstro(String astro) {
		this.astro = astro;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public void setItems(ArrayList<PersonalityEntity> items) {
		this.items = items;
	}

	public void setRecord(String record) {
		this.record = record;
	}
}
