/*
 * Holds a reward count, a uri string and a list of fan avatar strings.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RewardRankEntity implements ApiModel, Serializable {
	/**
	 * uri starts as "" and fans_avatar as an empty list, so both getters return non-null values
	 * until a setter stores null.
	 */
	private String uri = "";
	private int reward_count;
	private List<String> fans_avatar = new ArrayList<>();

	public List<String> getFans_avatar() {
		return fans_avatar;
	}

	public int getReward_count() {
		return reward_count;
	}

	public String getUri() {
		return uri;
	}

	public void setFans_avatar(List<String> fans_avatar) {
		this.fans_avatar = fans_avatar;
	}

	public void setReward_count(int reward_count) {
		this.reward_count = reward_count;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
