/*
 * Turns a JSON array of feedback objects into a FeedbackList, one FeedbackMsg per element in array
 * order, reading each field with opt getters so an absent key gives 0 or an empty string.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.FeedbackList;
import com.evlarix.astrolabe.entity.FeedbackMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackListParser extends JsonParser<FeedbackList> {
    public FeedbackList parse(String str) throws JSONException {
        FeedbackList list = new FeedbackList();
        JSONArray array_feedbacks = new JSONArray(str);
        for (int i = 0; i < array_feedbacks.length(); i++) {
            // The cast needs every element to be an object; a number or string here throws
            // ClassCastException rather than JSONException.
            JSONObject json_feedback = (JSONObject) array_feedbacks.get(i);
            FeedbackMsg fmsg = new FeedbackMsg();
            fmsg.setId(json_feedback.optInt("id"));
            fmsg.setTime(json_feedback.optString("add_on"));
            fmsg.setType(json_feedback.optString("type"));
            fmsg.setContent(json_feedback.optString("content"));
            fmsg.setResponse(json_feedback.optInt("is_response")==1);
            list.addMessage(fmsg);
        }
        return list;
    }
}
