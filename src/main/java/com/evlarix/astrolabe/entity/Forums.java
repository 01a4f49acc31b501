/*
 * Serializable holder of one forum record: an integer id, a title, icon and position indices, two
 * integer flags and a placeholder string, each read and written only through its getter and
 * setter. Nothing checks or converts values, so unset ints read as 0 and unset strings as null.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class Forums implements Serializable {


	/**
	 * Fixed serial version; instances serialized under one layout read back only against a class
	 * carrying this same value.
	 */
	private static final long serialVersionUID = -905011063069952738L;
	private int id;
	private String title;
	private int icon_idx;
	private int position_idx;
	private int need_photo;
	private int show;

	private String placeholder;

	public int getIcon_idx() {
		return icon_idx;
	}

	public int getId() {
		return id;
	}

	public int getNeed_photo() {
		return need_photo;
	}

	public String getPlaceholder() {
		return placeholder;
	}

	public int getPosition_idx() {
		return position_idx;
	}

	public int getShow() {
		return show;
	}

	public String getTitle() {
		return title;
	}

	public void setIcon_idx(int icon_idx) {
		this.icon_idx = icon_idx;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNeed_photo(int need_photo) {
		this.need_photo = need_photo;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}

	public void setPosition_idx(int position_idx) {
		this.position_idx = position_idx;
	}

	public void setShow(int show) {
		this.show = show;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
