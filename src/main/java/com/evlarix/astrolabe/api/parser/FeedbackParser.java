/*
 * Builds one FeedbackMsg from a single JSON object, reading the same keys that FeedbackListParser
 * reads for each array element; missing keys fall back to 0 or an empty string.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.FeedbackMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackParser extends JsonParser<FeedbackMsg> {
    public FeedbackMsg parse(String str) throws JSONException {
        JSONObject json_feedback = new JSONObject(str);
        FeedbackMsg fmsg = new FeedbackMsg();
        fmsg.setId(json_feedback.optInt("id"));
        fmsg.setTime(json_feedback.optString("add_on"));
        fmsg.setType(json_feedback.optString("type"));
        fmsg.setContent(json_feedback.optString("content"));
        // Only the value 1 marks a response; 0, 2 or an absent key all give false.
        fmsg.setResponse(json_feedback.optInt("is_response")==1);
        return fmsg;
    }
}
