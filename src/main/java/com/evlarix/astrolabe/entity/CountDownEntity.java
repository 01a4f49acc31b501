/*
 * Holds a countdown label's text, position string, target time and three colours; each colour
 * getter forces its colour fully opaque.
 */
package com.evlarix.astrolabe.entity;

public class CountDownEntity {

	private String label;
	private int backgroundColor;
	private int wordColor;
	private int borderColor;
	private String pos;
	private long fireeDate;

	public int getBackgroundColor() {
		// ORs in 0xff000000 so the alpha byte is always opaque while the RGB bits are kept. Stored
		// 0x336699 returns 0xff336699, and an unset 0 returns opaque black; getBorderColor and
		// getWordColor work the same way.
		return 0xff000000 | backgroundColor;
	}

	public int getBorderColor() {
		return 0xff000000 | borderColor;
	}

	public long getFireeDate() {
		return fireeDate;
	}

	public String getLabel() {
		return label;
	}

	public String getPos() {
		return pos;
	}

	public int getWordColor() {
		return 0xff000000 | wordColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public void setFireeDate(long fireeDate) {
		this.fireeDate = fireeDate;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public void setWordColor(int wordColor) {
		this.wordColor = wordColor;
	}
}
