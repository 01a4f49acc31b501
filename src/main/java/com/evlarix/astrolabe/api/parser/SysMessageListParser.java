/*
 * Parses a response whose root is a JSON array into a SysMessageList. It adds one SysMessage per
 * element, in array order, with its id, title, timestamp, content, picture and uri.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.SysMessageList;
import com.evlarix.astrolabe.entity.SysMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysMessageListParser extends ResponseParser<SysMessageList> {
    public SysMessageListParser() {
    }
    //对返回的数据做解析
    @Override
    public SysMessageList parse(String response) throws JSONException {
        // A response that is not a JSON array makes this constructor throw JSONException, which
        // parse passes on to its caller.
        JSONArray items = new JSONArray(response);
        SysMessageList result = new SysMessageList();
        int count = items.length();
        for (int i = 0; i < count; i++) {
            JSONObject item = items.optJSONObject(i);
            SysMessage message = new SysMessage();
            message.setId(item.optString("id"));
            message.setTitle(item.optString("title"));
            // add_time is read as a long with an explicit default of 0 when the key is missing or
            // not numeric.
            message.setAdd_time(item.optLong("add_time",0L));
            message.setContent(item.optString("content"));
            message.setPic(item.optString("pic"));
            message.setUri(item.optString("uri"));
            result.addMessage(message);
        }
        return result;
    }
}
