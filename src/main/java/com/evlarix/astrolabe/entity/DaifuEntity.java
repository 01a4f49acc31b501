/*
 * Carries an expiry value and four share texts and links as plain fields, read and written only
 * through the accessors; nothing is checked or derived.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

/**
 * 申请代付
 */
public class DaifuEntity implements ApiModel {
	/**
	 * A long that stays 0 until set; the class does not fix its unit or compare it with the
	 * current time.
	 */
	private long expireAt;
	private String shareThumbUrl;
	private String shareTips;
	private String shareTitle;
	private String shareUrl;

	public long getExpireAt() {
		return expireAt;
	}

	public String getShareThumbUrl() {
		return shareThumbUrl;
	}

	public String getShareTips() {
		return shareTips;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setExpireAt(long expireAt) {
		this.expireAt = expireAt;
	}

	public void setShareThumbUrl(String shareThumbUrl) {
		this.shareThumbUrl = shareThumbUrl;
	}

	public void setShareTips(String shareTips) {
		this.shareTips = shareTips;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
}
