/*
 * Carries one review with four integer ratings, text content, photo references, an id, an add-on
 * text and an anonymity value. Its fixed serialVersionUID lets earlier streams still deserialize
 * after compatible field changes.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单评价
 */
public class EvaluteItem implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail with InvalidClassException,
	 * so keep it unless breaking the stored form is intended.
	 */
	private static final long serialVersionUID = -1752668117670941671L;

	/**
	 * The explicit 0 matches the int default, so an unset rating reads as 0; no setter limits the
	 * range.
	 */
	private int rateDesc = 0;

	private int rateSpecial = 0;

	private int rateService = 0;

	private int rateShipping = 0;

	private String content;

	private ArrayList<String> photos;

	private int id;

	private String addOn;

	private int anonymous;

	public String getAddOn() {
		return addOn;
	}

	public int getAnonymous() {
		return anonymous;
	}

	public String getContent() {
		return content;
	}

	public int getId() {
		return id;
	}

	public ArrayList<String> getPhotos() {
		return photos;
	}

	public int getRateDesc() {
		return rateDesc;
	}

	public int getRateService() {
		return rateService;
	}

	public int getRateShipping() {
		return rateShipping;
	}

	public int getRateSpecial() {
		return rateSpecial;
	}

	public void setAddOn(String addOn) {
		this.addOn = addOn;
	}

	public void setAnonymous(int anonymous) {
		this.anonymous = anonymous;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Stores the caller's list reference rather than a copy, so later changes to that list show up
	 * here.
	 */
	public void setPhotos(ArrayList<String> photoList) {
		this.photos = photoList;
	}

	public void setRateDesc(int rateDesc) {
		this.rateDesc = rateDesc;
	}

	public void setRateService(int rateService) {
		this.rateService = rateService;
	}

	public void setRateShipping(int rateShipping) {
		this.rateShipping = rateShipping;
	}

	public void setRateSpecial(int rateSpecial) {
		this.rateSpecial = rateSpecial;
	}

}
