/*
 * Describes an upload result: key, name, dimensions, orientation, storage path, related forum
 * entity and the address the file is fetched from. Extending LitePalSupport lets LitePal persist
 * it, and it is Serializable. getUrl prefers an explicit url and otherwise joins base_url and key.
 * equals compares those derived addresses, so two results that point to the same address count as
 * equal.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.ForumEntity;
import com.evlarix.astrolabe.utils.StringUtil;
import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class QiniuUploadResp extends LitePalSupport implements ApiModel, Serializable {
	private String key, sign, name;
	private String url;
	private int height;
	private int width;
	private String orientation;
	/**
	 * Starts true and stays true until setCanDel(false) is called.
	 */
	private boolean isCanDel = true;
	private String base_url;
	/**
	 * tid and position both start at -1 instead of 0 until their setters run.
	 */
	private int tid = -1;
	private int position = -1;
	private String positionAsk;
	private String relativeImg;
	private ForumEntity forumEntity;
	private String tips;
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setForumEntity(ForumEntity forumEntity) {
		this.forumEntity = forumEntity;
	}

	public ForumEntity getForumEntity() {
		return forumEntity;
	}

	public String getRelativeImg() {
		return relativeImg;
	}

	public void setRelativeImg(String relativeImg) {
		this.relativeImg = relativeImg;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getPositionAsk() {
		return positionAsk;
	}

	public void setPositionAsk(String positionAsk) {
		this.positionAsk = positionAsk;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getBaseUrl() {
		return base_url;
	}

	public void setBaseUrl(String baseUrl) {
		this.base_url = baseUrl;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}


	public boolean isCanDel() {
		return isCanDel;
	}

	public void setCanDel(boolean canDel) {
		isCanDel = canDel;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getSign() {
		return sign;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Stores this object's hashCode as a decimal string, taken at the moment of the call; each
	 * later call overwrites it.
	 */
	public void setSign() {
		this.sign = String.valueOf(hashCode());
	}


	// Without an explicit URL, the address is built from the base URL and the key.
	public String getUrl() {
		// Example: with url blank, base_url "b/" and key "k", the result is "b/k". A null base_url
		// would be written out as the text null before the key.
		return StringUtil.isBlank(url) ? base_url + key : url;
	}

	public void setUrl(String url) {
		this.url = url;
	}


	@Override
	public boolean equals(Object obj) {
		if (null == obj) {
			return false;
		}
		if (!(obj instanceof QiniuUploadResp)) {
			return false;
		}
		QiniuUploadResp uploadResp = (QiniuUploadResp) obj;
		// Keys, sizes and other fields play no part here. A result with a blank url still compares
		// on base_url plus key.
		return getUrl().equals(uploadResp.getUrl());
	}
}
