package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.FollowerEntity;

import java.util.ArrayList;

import j.b.a_2;
import j.b.b_2;
import j.b.c_2;

/**
 * Either list fills the same items, so callers cannot tell which one was returned.
 */
public class FollowerListParser extends ResponseParser<FollowerEntity> {
	@Override
	public FollowerEntity parse(String resp) throws b_2 {
		FollowerEntity followerEntity = new FollowerEntity();
		ArrayList<FollowerEntity> entityList = new ArrayList<>();
		c_2 jsonObject = new c_2(resp);
		a_2 array = jsonObject.w("followerList");
		// Fall back to the following list when there is no follower list
		if (array == null) {
			array = jsonObject.w("followingList");
		}
		if (array != null) {
			for (int i = 0; i < array.j(); i++) {
				FollowerEntity contentJSon = new FollowerEntity();
				c_2 sub = array.q(i);
				contentJSon.setId(sub.u("id"));
				contentJSon.setNickname(sub.A("nickname"));
				contentJSon.setAvatar(sub.A("avatar"));
				contentJSon.setFollowercnt(sub.u("follower_cnt"));
				contentJSon.setGander(sub.u("gender"));
				contentJSon.setEra(sub.A("era"));
				contentJSon.setAstro_name(sub.A("astro_name"));
				contentJSon.setIs_follow(sub.u("is_follow"));
				entityList.add(contentJSon);
			}
			followerEntity.setItems(entityList);
		}
		// "count" is read even when neither list is present, so items may be unset while count is
		// set.
		followerEntity.setCount(jsonObject.u("count"));
		return followerEntity;
	}
}
