package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.ForumInterlocutionPage;
import com.evlarix.astrolabe.entity.ForumInterlocutionEntity;

import java.util.ArrayList;

import j.b.a_2;
import j.b.b_2;
import j.b.c_2;

public class ForumInterlocutionParser extends ResponseParser<ForumInterlocutionPage> {


	@Override
	public ForumInterlocutionPage parse(String resp) throws b_2 {
		ForumInterlocutionPage forumPage = new ForumInterlocutionPage();
		c_2 json = new c_2(resp);
		// "period" is stored as the page total.
		forumPage.setTotal(json.u("period"));
		// Items stay unset when "items" is absent.
		if (json.j("items")) {
			ArrayList<ForumInterlocutionEntity> flist = new ArrayList<>();
			a_2 dynamicList = json.w("items");
			ForumInterlocutionEntity forumInterlocutionEntity;
			for (int i = 0; i < dynamicList.j(); i++) {
				forumInterlocutionEntity = new ForumInterlocutionEntity();
				c_2 jsonObject = dynamicList.q(i);
				if (jsonObject.j("image")) {
					forumInterlocutionEntity.setImage(jsonObject.A("image"));
				}
				// "icon" is checked after "image" and overwrites it, so when both are present the
				// icon wins.
				if (jsonObject.j("icon")) {
					forumInterlocutionEntity.setImage(jsonObject.A("icon"));
				}
				// Status is set only when present, so the entity's default remains otherwise.
				if (jsonObject.j("status")) {
					forumInterlocutionEntity.setStatus(jsonObject.u("status"));
				}
				forumInterlocutionEntity.setCreatTime(jsonObject.A("created_at_hm"));
				forumInterlocutionEntity.setContent(jsonObject.A("content"));
				forumInterlocutionEntity.setReplyTimes(jsonObject.u("replyTimes"));
				forumInterlocutionEntity.setPrice(jsonObject.u("price"));
				forumInterlocutionEntity.setPostId(jsonObject.A("post_id"));
				forumInterlocutionEntity.setCategory(jsonObject.A("category"));
				// Only a value of exactly 1 means deletable.
				forumInterlocutionEntity.setCanDelete(jsonObject.u("can_delete") == 1);
				forumInterlocutionEntity.setCircle_id(jsonObject.A("circle_id"));
				flist.add(forumInterlocutionEntity);
			}
			forumPage.setItems(flist);
		}
		return forumPage;
	}


}
