/*
 * Parses a top-level JSON array into a MessageBoxList, one MessageBox per element in order, each
 * with optional coloured text fragments from "attrs". Elements are read with getJSONObject, so any
 * non-object element throws JSONException and ends the whole parse.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.MessageBoxList;
import com.evlarix.astrolabe.entity.MessageBox;
import com.evlarix.astrolabe.entity.TextAttr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBoxParser extends JsonParser<MessageBoxList> {
    public MessageBoxList parse(String json) throws JSONException {
        MessageBoxList boxes = new MessageBoxList();
        // The input must be a JSON array; an object here throws JSONException.
        JSONArray arr = new JSONArray(json);
        int len = arr.length();
        for (int i = 0; i < len; i++) {
            JSONObject obj = arr.getJSONObject(i);
            MessageBox box = new MessageBox();
            box.setId(obj.optString("id"));
            box.setThread_id(obj.optInt("thread_id"));
            box.setTitle(obj.optString("title"));
            box.setIcon(obj.optString("icon"));
            box.setContent(obj.optString("content"));
            box.setUnread_cnt(obj.optInt("unread_cnt"));
            // ts is read as a long, so values beyond int range are kept intact.
            box.setTs(obj.optLong("ts"));
            box.setOtherId(obj.optInt("other_id"));
            box.setUri(obj.optString("uri"));
            if (obj.has("attrs")) {
                JSONArray array = obj.optJSONArray("attrs");
                // An "attrs" key whose value is not an array counts as zero attributes.
                int l = array == null ? 0 : array.length();
                for (int j = 0; j < l; j++) {
                    JSONObject o = array.getJSONObject(j);
                    TextAttr att = new TextAttr();
                    att.setColor(o.optInt("color"));
                    att.setText(o.optString("text"));
                    // Fragments are appended in array order, one per element.
                    box.addTextAttr(att);
                }
            }
            boxes.addBox(box);
        }

        return boxes;
    }
}
