/*
 * Parses the unread-message tip: content as a string, and avatars as a list of strings kept in the
 * order of the array.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.MessageTipsResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageTipsParser extends ResponseParser<MessageTipsResult> {
    @Override
    public MessageTipsResult parse(String content) throws JSONException {
        JSONObject json = new JSONObject(content);
        MessageTipsResult result = new MessageTipsResult();
        result.setContent(json.optString("content"));
        ArrayList<String> avatars = new ArrayList<>();
        // A missing or non-array avatars key leaves the list empty rather than null. optString
        // returns entries that are not strings in their string form.
        JSONArray array = json.optJSONArray("avatars");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                avatars.add(array.optString(i));
            }
        }
        result.setAvatars(avatars);
        return result;
    }
}
