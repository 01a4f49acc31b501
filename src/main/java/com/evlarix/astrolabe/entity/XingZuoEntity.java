/*
 * Holds int scores for love, marriage, friendship and family plus three description texts, all as
 * plain properties with no range checks.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

public class XingZuoEntity implements ApiModel {
	private int loveValue;
	private String loveDESC;
	private int marriageValue;
	private String starDesc;
	private String fateDesc;
	private int friendsshipValue;
	private int familyValue;

	public int getFamilyValue() {
		return familyValue;
	}

	public String getFateDesc() {
		return fateDesc;
	}

	public int getFriendsshipValue() {
		return friendsshipValue;
	}

	public String getLoveDESC() {
		return loveDESC;
	}

	public int getLoveValue() {
		return loveValue;
	}

	public int getMarriageValue() {
		return marriageValue;
	}

	public String getStarDesc() {
		return starDesc;
	}

	public void setFamilyValue(int familyValue) {
		this.familyValue = familyValue;
	}

	public void setFateDesc(String fateDesc) {
		this.fateDesc = fateDesc;
	}

	/**
	 * The setter is spelled setFriendshipValue, while the getter getFriendsshipValue follows the
	 * field's spelling, so a search for one name will not find the other.
	 */
	public void setFriendshipValue(int friendsshipValue) {
		this.friendsshipValue = friendsshipValue;
	}

	public void setLoveDESC(String loveDESC) {
		this.loveDESC = loveDESC;
	}

	public void setLoveValue(int loveValue) {
		this.loveValue = loveValue;
	}

	public void setMarriageValue(int marriageValue) {
		this.marriageValue = marriageValue;
	}

	public void setStarDesc(String starDesc) {
		this.starDesc = starDesc;
	}
}
