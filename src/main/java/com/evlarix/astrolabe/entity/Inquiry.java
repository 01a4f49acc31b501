/*
 * Plain holder for a name and avatar, plus separate name and avatar strings for sina and tencent
 * accounts. Every field is a String, null until set, and nothing here picks between them or falls
 * back from one to another.
 */
package com.evlarix.astrolabe.entity;

public class Inquiry {
	private String avatar;
	/**
	 * Underscored field names carry into the accessors, e.g. getSina_name and setTencent_avatar.
	 */
	private String sina_name;
	private String sina_avatar;
	private String tencent_avatar;
	private String tencent_name;
	private String name;

	public String getAvatar() {
		return avatar;
	}

	public String getName() {
		return name;
	}

	public String getSina_avatar() {
		return sina_avatar;
	}

	public String getSina_name() {
		return sina_name;
	}

	public String getTencent_avatar() {
		return tencent_avatar;
	}

	public String getTencent_name() {
		return tencent_name;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSina_avatar(String sina_avatar) {
		this.sina_avatar = sina_avatar;
	}

	public void setSina_name(String sina_name) {
		this.sina_name = sina_name;
	}

	public void setTencent_avatar(String tencent_avatar) {
		this.tencent_avatar = tencent_avatar;
	}

	public void setTencent_name(String tencent_name) {
		this.tencent_name = tencent_name;
	}
}
