/*
 * Copies the flat fields of a version JSON object into a ShareInfo, then appends each entry of the
 * optional markets array as a tag, in array order.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.ShareInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionParser extends ResponseParser<ShareInfo> {
	@Override
	public ShareInfo parse(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		ShareInfo mediaInfo = new ShareInfo();
		mediaInfo.setType(jsonObject.optInt("id"));
		mediaInfo.setTotal(jsonObject.optInt("version_code"));
		mediaInfo.setUrl(jsonObject.optString("version_name"));
		mediaInfo.setName(jsonObject.optString("changes"));
		mediaInfo.setIconUrl(jsonObject.optString("url"));
		mediaInfo.setTitle(jsonObject.optString("img"));
		mediaInfo.setDescription(jsonObject.optString("sign"));
		mediaInfo.setCount(jsonObject.optInt("push_update"));
		mediaInfo.setLevel(jsonObject.optInt("force_update"));

		if (jsonObject.has("markets")) {
			JSONArray jsonArray = jsonObject.optJSONArray("markets");
			// A markets value that is not an array is skipped and adds no tags.
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// A non-string entry makes this cast throw ClassCastException, which escapes
					// parse.
					String market = (String) jsonArray.get(i);
					mediaInfo.addTag(market);
				}
			}
		}

		return mediaInfo;
	}

}
