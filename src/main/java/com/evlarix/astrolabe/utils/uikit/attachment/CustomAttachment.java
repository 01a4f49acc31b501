/*
 * Base for custom message attachments: fromJson hands non-null JSON to parseData, and toJson sends
 * packData's result through CustomAttachParser.packData, which returns its text.
 */
package com.evlarix.astrolabe.utils.uikit.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.evlarix.astrolabe.utils.uikit.CustomAttachParser;

import org.json.JSONObject;

/**
 * 自定义消息附件解析封装类
 */

public abstract class CustomAttachment implements MsgAttachment {

    protected String type;

    /**
     * Package-private, so subclasses must live in this package.
     */
    CustomAttachment(String type) {
        this.type = type;
    }

    public void fromJson(JSONObject jsonData) {
        // Null input leaves the attachment unchanged.
        if (jsonData != null) {
            parseData(jsonData);
        }
    }

    public String getType() {
        return type;
    }

    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(type, packData());
    }

    protected abstract void parseData(JSONObject jsonObject);

    protected abstract JSONObject packData();

}
