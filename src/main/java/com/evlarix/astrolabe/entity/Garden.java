/*
 * Mutable holder for one garden's name, integer energy, image string and words, with no logic;
 * GardenResp carries one of these as its garden value.
 */
package com.evlarix.astrolabe.entity;

public class Garden {
	private String name;
	private int energy;
	private String gardenImg;
	private String words;
	public int getEnergy() {
		return energy;
	}


	public String getGardenImg() {
		return gardenImg;
	}

	public String getName() {
		return name;
	}



	public String getWords() {
		return words;
	}


	public void setEnergy(int energy) {
		this.energy = energy;
	}
	public void setGardenImg(String gardenImg) {
		this.gardenImg = gardenImg;
	}
	public void setName(String name) {
		this.name = name;
	}

	public void setWords(String words) {
		this.words = words;
	}

}
