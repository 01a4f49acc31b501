/*
 * Holds one media item's uri, image, title and new flag, set and read through plain accessors with
 * no checks.
 */
package com.evlarix.astrolabe.entity;

public class VideoEntity {
	private String uri;
	private String img;
	private boolean isVideo;//是否是视频
	private boolean isNew;
	private String title;


	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public String getUri() {
		return uri;
	}

	public boolean isNew() {
		return isNew;
	}

	public boolean isVideo() {
		return isVideo;
	}

	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * setNew and setVideo write the isNew and isVideo fields, which the isNew() and isVideo()
	 * getters read.
	 */
	public void setNew(boolean aNew) {
		isNew = aNew;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setVideo(boolean video) {
		isVideo = video;
	}
}
