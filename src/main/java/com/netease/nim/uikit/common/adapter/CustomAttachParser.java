/*
 * Builds a CustomAttachment from the JSON text of a custom message attachment. The raw text is
 * stored before parsing, so malformed JSON still returns an attachment that holds only that
 * content. Keys are read with the org.json opt getters, so a missing key gives a default rather
 * than an error: an empty string for text fields, 0 for uid and NaN for width and height.
 */
package com.netease.nim.uikit.common.adapter;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONObject;

public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = new CustomAttachment();
        // Set before the JSONObject constructor can throw, so the raw content is kept whatever the
        // parse outcome.
        attachment.setContent(json);
        try {
            JSONObject object = new JSONObject(json);
            attachment.setMsg(object.optString("msg"));
            attachment.setColor(object.optString("color"));
            attachment.setInnerMsg(object.optString("inner_msg"));
            attachment.setInnerColor(object.optString("inner_color"));
            attachment.setType(object.optString("type"));
            attachment.setSrc(object.optString("src"));
            attachment.setUri(object.optString("uri"));
            attachment.setUid(object.optInt("uid"));
            attachment.setWidth(object.optDouble("width"));
            attachment.setHeight(object.optDouble("height"));
        } catch (Exception ignored) {
        }
        return attachment;
    }

}
