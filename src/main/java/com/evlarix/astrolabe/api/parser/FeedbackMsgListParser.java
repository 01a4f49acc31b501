package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.FeedbackMsgList;
import com.evlarix.astrolabe.entity.FeedbackMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike most parsers here, the response root is an array. Each element is cast to JSONObject, so an
 * element of another type fails with a ClassCastException.
 */
public class FeedbackMsgListParser extends ResponseParser<FeedbackMsgList> {
    public FeedbackMsgListParser() {
    }
    //对返回的数据做解析
    @Override
    public FeedbackMsgList parse(String response) throws JSONException {
        FeedbackMsgList list = new FeedbackMsgList();
        JSONArray array = new JSONArray(response);
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = (JSONObject) array.get(i);
            FeedbackMsg item = new FeedbackMsg();
            item.setId(json.optInt("id"));
            item.setTime(json.optString("add_on"));
            item.setType(json.optString("type"));
            item.setContent(json.optString("content"));
            // Only 1 counts as responded.
            item.setResponse(json.optInt("is_response") ==1);
            list.addMessage(item);
        }
        return list;
    }
}
