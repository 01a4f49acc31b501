/*
 * Holds a list of chats together with a title and a subtitle. Only the chats can be read back, and
 * that list starts empty rather than null.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.AccompanyChatEntity;

import java.util.ArrayList;

public class AccompanyChatList implements ApiModel {
	private String title;
	private String subtitle;
	private ArrayList<AccompanyChatEntity> chats = new ArrayList<>();

	/**
	 * Returns the stored list itself, so changes the caller makes show up in this object.
	 */
	public ArrayList<AccompanyChatEntity> getChats() {
		return chats;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setChats(ArrayList<AccompanyChatEntity> chats) {
		this.chats = chats;
	}
}
