/*
 * Plain data holder for one personality entry: an id, a name, an image reference, a colour, a text
 * description and three string lists for description lines, strengths and weaknesses. The lists
 * start empty, so the getters return a non-null list unless a setter stores null. Setters store
 * the given list reference itself, and getters return the stored list. A change made through
 * either side is therefore seen by every holder of that list.
 */
package com.evlarix.astrolabe.entity;

import java.util.ArrayList;

public class PersonalityEntity {

	private ArrayList<String> advantageList = new ArrayList<>();
	private String color;
	private ArrayList<String> descList = new ArrayList<>();
	private String describe;
	private ArrayList<String> disAdvantageList = new ArrayList<>();
	private int id;
	private String personality;
	private String personalityImage;


	public ArrayList<String> getAdvantageList() {
		return advantageList;
	}

	public String getColor() {
		return color;
	}

	public ArrayList<String> getDescList() {
		return descList;
	}

	public String getDescribe() {
		return describe;
	}

	public ArrayList<String> getDisAdvantageList() {
		return disAdvantageList;
	}

	public int getId() {
		return id;
	}

	public String getPersonality() {
		return personality;
	}

	public String getPersonalityImage() {
		return personalityImage;
	}

	public void setAdvantageList(ArrayList<String> advantageList) {
		this.advantageList = advantageList;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setDescList(ArrayList<String> descList) {
		this.descList = descList;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setDisAdvantageList(ArrayList<String> disAdvantageList) {
		this.disAdvantageList = disAdvantageList;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPersonality(String personality) {
		this.personality = personality;
	}

	public void setPersonalityImage(String personalityImage) {
		this.personalityImage = personalityImage;
	}

}
