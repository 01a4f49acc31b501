/*
 * Parses a single feedback message from a JSON object, reading id, add_on as the time, type,
 * content, and is_response as a flag.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.FeedbackMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackMsgParser extends ResponseParser<FeedbackMsg> {
    public FeedbackMsgParser() {
    }
    //对返回的数据做解析
    @Override
    public FeedbackMsg parse(String response) throws JSONException {
            JSONObject json = new JSONObject(response);
            FeedbackMsg item = new FeedbackMsg();
            item.setId(json.optInt("id"));
            item.setTime(json.optString("add_on"));
            item.setType(json.optString("type"));
            item.setContent(json.optString("content"));
            // Only an is_response of 1 sets the flag. A value of 0 or a missing key gives false.
            item.setResponse(json.optInt("is_response") ==1);
        return item;
    }
}
