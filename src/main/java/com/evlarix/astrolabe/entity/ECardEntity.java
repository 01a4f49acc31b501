/*
 * Serializable record of a card: creation and expiry times, description, identifier code, validity
 * and error flags, face value and remaining amount, all set and read through plain accessors.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class ECardEntity implements Serializable {

	private long createAt;
	private long expireAt;
	private String desc;
	private String code;
	private boolean valid;
	private boolean error;
	private double value;
	/**
	 * left and value are stored independently; nothing here checks one against the other.
	 */
	private double left;

	public long getCreateAt() {
		return createAt;
	}

	public String getDesc() {
		return desc;
	}

	public long getExpireAt() {
		return expireAt;
	}

	/**
	 * The identifier lives in the code field; getId and setId are the only accessors for it.
	 */
	public String getId() {
		return code;
	}

	public double getLeft() {
		return left;
	}

	public double getValue() {
		return value;
	}

	public boolean isError() {
		return error;
	}

	public boolean isValid() {
		return valid;
	}

	public void setCreateAt(long createAt) {
		this.createAt = createAt;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public void setExpireAt(long expireAt) {
		this.expireAt = expireAt;
	}

	public void setId(String code) {
		this.code = code;
	}

	public void setLeft(double left) {
		this.left = left;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
