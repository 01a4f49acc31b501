/*
 * Fallback attachment for unknown or missing types: type is "", parseData reads nothing, so
 * content stays null, and packData returns null.
 */
package com.evlarix.astrolabe.utils.uikit.attachment;

import org.json.JSONObject;

/**
 * 默认自定义消息附件解析封装类
 */

public class DefaultCustomAttachment extends CustomAttachment {

    private String content;

    public DefaultCustomAttachment() {
        super("");
    }


    public String getContent() {
        return content;
    }

    @Override
    protected void parseData(JSONObject object) {

    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
