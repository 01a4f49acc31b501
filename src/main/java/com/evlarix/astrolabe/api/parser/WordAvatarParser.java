/*
 * Reads the words string into the title of a TaggedItem and, when an avatars key exists, that
 * array's values into the item's tags.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.TaggedItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordAvatarParser extends ResponseParser<TaggedItem> {

	@Override
	public TaggedItem parse(String resp) throws JSONException {
		TaggedItem person = new TaggedItem();
		JSONObject json = new JSONObject(resp);
		person.setTitle(json.optString("words"));
		if(json.has("avatars")) {
			ArrayList<String> strings = new ArrayList<String>();
			JSONArray array = json.optJSONArray("avatars");
			for(int i=0; i<array.length(); i++){
				// Each element goes through optString, so non-string entries are stored in their
				// string form.
				strings.add(array.optString(i));
			}
			person.setTags(strings);
		}
		return person;
	}

}
