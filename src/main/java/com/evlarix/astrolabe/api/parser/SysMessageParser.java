/*
 * Parses a top-level JSON array of system messages into a SysMessageList, adding one SysMessage
 * per element in array order.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.SysMessageList;
import com.evlarix.astrolabe.entity.SysMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysMessageParser extends JsonParser<SysMessageList> {

	public SysMessageList parseSysMessages(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		SysMessageList list = new SysMessageList();
		int length = array.length();
		for (int i = 0; i < length; i++) {
			JSONObject jo = array.optJSONObject(i);
			SysMessage message = new SysMessage();
			message.setId(jo.optString("id"));
			message.setTitle(jo.optString("title"));
			// add_time is read as a long with an explicit default of 0, so a missing timestamp
			// gives 0.
			message.setAdd_time(jo.optLong("add_time", 0));
			message.setContent(jo.optString("content"));
			message.setPic(jo.optString("pic"));
			message.setUri(jo.optString("uri"));
			list.addMessage(message);
		}

		return list;
	}
}
