/*
 * Attachment shared by the card, image and chat types: parseData copies each known key only when
 * present, and toJson returns the content field as is rather than packing data. Fields whose key
 * is absent keep their prior values, so title and content default to "" and expire_time to 0.
 */
package com.evlarix.astrolabe.utils.uikit.attachment;

import com.evlarix.astrolabe.utils.uikit.CustomAttachmentType;

import org.json.JSONObject;

/**
 * 自定义消息附件解析封装类
 */

public class MyCustomAttachment extends CustomAttachment {


    private String msg;
    private String color;
    private String innerMsg;
    private String innerColor;
    private String src;
    private String uri;
    private int uid;
    private double width;
    private double height;
    private String title="";
    /**
     * Not read by parseData; only setContent changes it, and toJson returns it.
     */
    private String content="";
    private  int expire_time=0;

    public String getColor() {
        return color;
    }
    public String getContent() {
        return content;
    }


    public int getExpire_time() {
        return expire_time;
    }

    public double getHeight() {
        return height;
    }

    public String getInnerColor() {
        return innerColor;
    }

    public String getInnerMsg() {
        return innerMsg;
    }

    public String getMsg() {
        return msg;
    }

    public String getSrc() {
        return src;
    }

    public String getTitle() {
        return title;
    }

    public int getUid() {
        return uid;
    }

    public String getUri() {
        return uri;
    }

    public double getWidth() {
        return width;
    }

    public MyCustomAttachment() {
        // Starts as "card"; parseData replaces it with the JSON's own type, so a parsed image
        // attachment reports "image".
        super(CustomAttachmentType.Card);
    }

    @Override
    protected void parseData(JSONObject object) {

        // Each has check keeps an absent key from overwriting a value set earlier, such as a
        // default or a setter value.
        if (object.has("msg")) {
            msg = object.optString("msg");
        }

        if (object.has("color")) {
            color = object.optString("color");
        }
        if (object.has("inner_msg")) {
            innerMsg = object.optString("inner_msg");
        }
        if (object.has("inner_color")) {
            innerColor = object.optString("inner_color");
        }
        // This writes the inherited type field, so getType reflects the parsed value.
        if (object.has("type")) {
            type = object.optString("type");
        }
        if (object.has("src")) {
            src = object.optString("src");
        }
        if (object.has("uri")) {
            uri = object.optString("uri");
        }
        // optInt yields 0 when the value cannot be read as a number, such as "abc".
        if (object.has("uid")) {
            uid = object.optInt("uid");
        }

        if (object.has("width")) {
            // optDouble yields NaN when the value cannot be read as a number.
            width = object.optDouble("width");
        }
        if (object.has("height")) {
            height = object.optDouble("height");
        }
        if (object.has("title")) {
            title = object.optString("title");
        }
        if (object.has( "expire_time")) {
            expire_time = object.optInt("expire_time");
        }
    }

    @Override
    protected JSONObject packData() {
        return null;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExpire_time( int expire_time) {
        this.expire_time = expire_time;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setInnerColor(String innerColor) {
        this.innerColor = innerColor;
    }

    public void setInnerMsg(String innerMsg) {
        this.innerMsg = innerMsg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    @Override
    public String toJson(boolean send) {
        return content;
    }
}
