/*
 * API model for one user entry in a follow list, which can hold a nested list of further
 * FollowerEntity items. nickname, astro_name and era pass through LocaleUtils.translate when read;
 * the other fields are returned as stored.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

import java.util.ArrayList;

public class FollowerEntity implements ApiModel {
	/**
	 * Sets gander to 0 and gives items a fresh empty list, so getItems returns a non-null list
	 * unless setItems stores null.
	 */
	public FollowerEntity(){
		this.gander=0;
		this.items= new ArrayList<FollowerEntity>();
	}
    private String nickname;
    private String avatar;
    private int gander;
    private String astro_name;
    private int is_follow;
    private int followercnt;
    private int id;
    private int count;
    private String era;
    /**
     * Package-private; because the elements are the same type, each entry can nest a list of
     * further entries.
     */
    ArrayList<FollowerEntity> items;
    
	public String getAstro_name() {
		return LocaleUtils.translate(astro_name);
	} 

	public String getAvatar() {
		return avatar;
	}

	public int getCount() {
		return count;
	}

	public String getEra() {
		return LocaleUtils.translate(era);
	}

	public int getFollowercnt() {
		return followercnt;
	}

	public int getGander() {
		return gander;
	}

	public int getId() {
		return id;
	}

	public int getIs_follow() {
		return is_follow;
	}

	/**
	 * Returns the live list, so a caller that adds or removes elements modifies this entity.
	 */
	public ArrayList<FollowerEntity> getItems() {
		return items;
	}
 

	public String getNickname() {
		return LocaleUtils.translate(nickname);
	}

	public void setAstro_name(String astro_name) {
		this.astro_name = astro_name;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setEra(String era) {
		this.era = era;
	}

	public void setFollowercnt(int followercnt) {
		this.followercnt = followercnt;
	}

	public void setGander(int gander) {
		this.gander = gander;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIs_follow(int is_follow) {
		this.is_follow = is_follow;
	}

	public void setItems(ArrayList<FollowerEntity> items) {
		this.items = items;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
