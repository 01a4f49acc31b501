/*
 * Reads the items array of a JSON object into a PostTypeList, one PostTypeEntity per element,
 * copying each element's type, name, specialty, evaluate, identity and price.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.PostTypeList;
import com.evlarix.astrolabe.entity.PostTypeEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostTypeParser extends ResponseParser<PostTypeList> {
	@Override
	public PostTypeList parse(String json) throws JSONException {
		PostTypeList typeList = new PostTypeList();
		JSONObject jsonObject = new JSONObject(json);
		// Without items, the list's postTypes stay unset rather than becoming an empty list; an
		// empty items array gives an empty list.
		if (jsonObject.has("items")) {
			JSONArray typeArray = jsonObject.optJSONArray("items");
			ArrayList<PostTypeEntity> typeEntities = new ArrayList<>();
			for (int i = 0; i < typeArray.length(); i++) {
				PostTypeEntity postType = new PostTypeEntity();
				JSONObject jSource = typeArray.optJSONObject(i);
				// Missing numeric fields fall back to optInt's 0.
				postType.setId(jSource.optInt("type"));
				postType.setCategory(jSource.optString("name"));
				postType.setSpecialty(jSource.optInt("specialty"));
				postType.setEvaluate(jSource.optInt("evaluate"));
				postType.setIdentity(jSource.optInt("identity"));
				postType.setPrice(jSource.optInt("price"));
				typeEntities.add(postType);
			}
			typeList.setPostTypes(typeEntities);
		}

		return typeList;
	}
}
