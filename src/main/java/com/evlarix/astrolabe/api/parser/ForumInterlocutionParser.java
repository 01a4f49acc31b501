/*
 * Converts a forum question-and-answer listing into a ForumInterlocutionPage. The top-level period
 * value becomes the page total, and each object in items becomes a ForumInterlocutionEntity, kept
 * in array order.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.ForumInterlocutionPage;
import com.evlarix.astrolabe.entity.ForumInterlocutionEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumInterlocutionParser extends ResponseParser<ForumInterlocutionPage> {


	@Override
	public ForumInterlocutionPage parse(String resp) throws JSONException {
		ForumInterlocutionPage forumPage = new ForumInterlocutionPage();
		JSONObject json = new JSONObject(resp);
		// The total is taken from period, not from a count key, and a missing period gives 0.
		forumPage.setTotal(json.optInt("period"));
		if (json.has("items")) {
			ArrayList<ForumInterlocutionEntity> flist = new ArrayList<>();
			JSONArray dynamicList = json.optJSONArray("items");
			ForumInterlocutionEntity forumInterlocutionEntity;
			for (int i = 0; i < dynamicList.length(); i++) {
				forumInterlocutionEntity = new ForumInterlocutionEntity();
				JSONObject jsonObject = dynamicList.optJSONObject(i);
				// Both image and icon write the image field, and icon is checked second, so icon
				// wins when both exist. For example, {"image":"a","icon":"b"} yields image "b".
				if (jsonObject.has("image")) {
					forumInterlocutionEntity.setImage(jsonObject.optString("image"));
				}
				if (jsonObject.has("icon")) {
					forumInterlocutionEntity.setImage(jsonObject.optString("icon"));
				}
				// status is set only when present, so otherwise the entity keeps its own default.
				// The fields below, by contrast, always receive the opt default.
				if (jsonObject.has("status")) {
					forumInterlocutionEntity.setStatus(jsonObject.optInt("status"));
				}
				forumInterlocutionEntity.setCreatTime(jsonObject.optString("created_at_hm"));
				forumInterlocutionEntity.setContent(jsonObject.optString("content"));
				forumInterlocutionEntity.setReplyTimes(jsonObject.optInt("replyTimes"));
				forumInterlocutionEntity.setPrice(jsonObject.optInt("price"));
				forumInterlocutionEntity.setPostId(jsonObject.optString("post_id"));
				forumInterlocutionEntity.setCategory(jsonObject.optString("category"));
				// Only the value 1 means deletable; 0, 2 or a missing key all give false.
				forumInterlocutionEntity.setCanDelete(jsonObject.optInt("can_delete") == 1);
				forumInterlocutionEntity.setCircle_id(jsonObject.optString("circle_id"));
				flist.add(forumInterlocutionEntity);
			}
			forumPage.setItems(flist);
		}
		return forumPage;
	}


}
