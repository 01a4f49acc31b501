/*
 * Pairs a message with a list of HelpInfo entries; the list starts empty rather than null, though
 * setHelpList can still replace it with null.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

/**
 * 反馈列表
 */
public class FeedbackHelp implements ApiModel {

	private ArrayList<HelpInfo> helpList = new ArrayList<HelpInfo>();
	private String message;

	public ArrayList<HelpInfo> getHelpList() {
		return helpList;
	}

	public String getMessage() {
		return message;
	}

	public void setHelpList(ArrayList<HelpInfo> helpList) {
		this.helpList = helpList;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
