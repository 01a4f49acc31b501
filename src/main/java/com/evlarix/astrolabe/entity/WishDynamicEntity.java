/*
 * Holds one feed item's display data: a type code, the poster's avatar and name, a blessing title
 * and content, and a red packet title and value. It also holds an alert title and a card's title,
 * image and uri. Every field is a plain property with no validation, so string fields stay null
 * until set and type stays 0. Being Serializable, with only String and int fields, it can be
 * passed whole wherever Java serialization is used.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class WishDynamicEntity implements Serializable{
	private int type;
	private String avatar;
	private String name;
	private String blessingTitle;
	private String blessingContent;
	private String redpacketTitle;
	/**
	 * The red packet value is kept as text, so any numeric use needs parsing by the caller.
	 */
	private String redpacketValue;
	private String alertTitle;
	private String cardTitle;
	private String cardImage;
	private String cardUri;

	public String getAlertTitle() {
		return alertTitle;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getBlessingContent() {
		return blessingContent;
	}

	public String getBlessingTitle() {
		return blessingTitle;
	}

	public String getCardImage() {
		return cardImage;
	}

	public String getCardTitle() {
		return cardTitle;
	}

	public String getCardUri() {
		return cardUri;
	}

	public String getName() {
		return name;
	}

	public String getRedpacketTitle() {
		return redpacketTitle;
	}

	public String getRedpacketValue() {
		return redpacketValue;
	}

	public int getType() {
		return type;
	}

	public void setAlertTitle(String alertTitle) {
		this.alertTitle = alertTitle;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBlessingContent(String blessingContent) {
		this.blessingContent = blessingContent;
	}

	public void setBlessingTitle(String blessingTitle) {
		this.blessingTitle = blessingTitle;
	}

	public void setCardImage(String cardImage) {
		this.cardImage = cardImage;
	}

	public void setCardTitle(String cardTitle) {
		this.cardTitle = cardTitle;
	}

	public void setCardUri(String cardUri) {
		this.cardUri = cardUri;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRedpacketTitle(String redpacketTitle) {
		this.redpacketTitle = redpacketTitle;
	}

	public void setRedpacketValue(String redpacketValue) {
		this.redpacketValue = redpacketValue;
	}

	public void setType(int type) {
		this.type = type;
	}
}
