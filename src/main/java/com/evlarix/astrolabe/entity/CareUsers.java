/*
 * API model that wraps the care list. The list starts empty rather than null, but setCareList can
 * replace it with any list, including null.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class CareUsers implements ApiModel{
	private ArrayList<CareUserInfo> careList = new ArrayList<>();


	public ArrayList<CareUserInfo> getCareList() {
		return careList;
	}

	public void setCareList(ArrayList<CareUserInfo> careList) {
		this.careList = careList;
	}
}
