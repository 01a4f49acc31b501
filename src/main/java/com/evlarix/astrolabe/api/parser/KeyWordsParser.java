/*
 * Reads the "keywords" array of a JSON response into an ItemHolder of KeyWordsEntity, one entity
 * per array element carrying its id, keyword text and effect code.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.ItemHolder;
import com.evlarix.astrolabe.entity.KeyWordsEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyWordsParser extends JsonParser<ItemHolder<KeyWordsEntity>> {
	public ItemHolder<KeyWordsEntity> parseKeyWords(String json) throws JSONException {
		ItemHolder<KeyWordsEntity> entityItemHolder = new ItemHolder<>();
		JSONObject object = new JSONObject(json);
		JSONArray array = object.optJSONArray("keywords");
		// When the array is absent, the holder is returned without setItems being called; an empty
		// array yields an empty list.
		if (array != null) {
			ArrayList<KeyWordsEntity> list = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.optJSONObject(i);
				KeyWordsEntity entity = new KeyWordsEntity();
				entity.setId(jsonObject.optInt("id"));
				entity.setKeyword(jsonObject.optString("keyword"));
				entity.setEffect(jsonObject.optInt("effect"));
				list.add(entity);
			}
			entityItemHolder.setItems(list);
		}

		return entityItemHolder;
	}
}
