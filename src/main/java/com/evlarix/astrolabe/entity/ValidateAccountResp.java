/*
 * Wraps a list of ValidateAccountInfo entries. The list starts empty, so getAccountInfos returns
 * non-null unless setAccountInfos is given null.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class ValidateAccountResp implements ApiModel {
	private ArrayList<ValidateAccountInfo> accountInfos = new ArrayList<>();

	public ArrayList<ValidateAccountInfo> getAccountInfos() {
		return accountInfos;
	}

	public void setAccountInfos(ArrayList<ValidateAccountInfo> accountInfos) {
		this.accountInfos = accountInfos;
	}

}
