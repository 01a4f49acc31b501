/*
 * Parses a follower or following list into a FollowerEntity that acts as a container. Its items
 * hold one FollowerEntity per array element, and its count holds the response's count value. One
 * parser serves both lists by checking followerList first and then followingList.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.FollowerEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowerListParser extends ResponseParser<FollowerEntity> {
	@Override
	public FollowerEntity parse(String resp) throws JSONException {
		FollowerEntity followerEntity = new FollowerEntity();
		ArrayList<FollowerEntity> entityList = new ArrayList<>();
		JSONObject jsonObject = new JSONObject(resp);
		// If both keys are present, only followerList is read.
		JSONArray array = jsonObject.optJSONArray("followerList");
		// Fall back to the following list when there is no follower list
		if (array == null) {
			array = jsonObject.optJSONArray("followingList");
		}
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				FollowerEntity follower = new FollowerEntity();
				JSONObject sub = array.optJSONObject(i);
				follower.setId(sub.optInt("id"));
				follower.setNickname(sub.optString("nickname"));
				follower.setAvatar(sub.optString("avatar"));
				follower.setFollowercnt(sub.optInt("follower_cnt"));
				follower.setGander(sub.optInt("gender"));
				follower.setEra(sub.optString("era"));
				follower.setAstro_name(sub.optString("astro_name"));
				follower.setIs_follow(sub.optInt("is_follow"));
				entityList.add(follower);
			}
			// When neither list is present, items is never set, but count is still read below.
			followerEntity.setItems(entityList);
		}
		// count comes from the top level, not from the array length, so it can differ from the
		// number of parsed items.
		followerEntity.setCount(jsonObject.optInt("count"));
		return followerEntity;
	}
}
