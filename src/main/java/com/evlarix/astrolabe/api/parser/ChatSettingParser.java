/*
 * Reads open_state and show_notice as integers into a ChatSettingResult. optInt turns missing keys
 * into 0, and content that is not a JSON object throws JSONException to the caller.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.ChatSettingResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSettingParser extends ResponseParser<ChatSettingResult> {
    @Override
    public ChatSettingResult parse(String content) throws JSONException {
        JSONObject json = new JSONObject(content);
        ChatSettingResult result = new ChatSettingResult();
        result.setOpenState(json.optInt("open_state"));
        result.setShowNotice(json.optInt("show_notice"));
        return result;
    }
}
