/*
 * Carries an upload response made of a base URL, a key and a URL, where getUrl falls back to
 * joining base URL and key.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;
import com.evlarix.astrolabe.utils.StringUtil;

public class QiniuUploadResp implements ApiModel {

	private String base_url;
	private String key;
	private String url;

	public String getBaseUrl() {
		return base_url;
	}

	public String getKey() {
		return key;
	}

	public String getUrl() {
		// A blank url yields plain concatenation: base_url "b/" and key "k.png" give "b/k.png",
		// and a null part becomes the text "null".
		return StringUtil.isBlank(url) ? base_url + key : url;
	}

	public void setBaseUrl(String baseUrl) {
		this.base_url = baseUrl;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
