/*
 * Holds one message's text, id, hot count, color, number, name, two timestamps, local id, flag and
 * collected state. Three of these are converted to and from JSON through org.json. createJson
 * writes the keys content, id and hot, while createFromJson reads the keys id, content and hotNum.
 */
package com.evlarix.astrolabe.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSEntity {
    public static final int UNSETID = -10000;
    private String id;
    private int hotNum;
    private String content;
    private long color;
    private String number;
    private String name;
    private long addTime;
    private long OperationTime;
    private long localid;
    private int flag;
    /**
     * Its accessors are isCollected and setCollected, so JavaBeans introspection names this
     * property collected.
     */
    private boolean isCollected;

    /**
     * Only content, id and the hot count are written. On a JSONException, the stack trace is
     * printed and whatever was put before the failure is still returned as text.
     */
    public String createJson() {
        JSONObject json = new JSONObject();
        try {
            // In org.json, putting a null value removes the key, so a null content or id is simply
            // left out of the output.
            json.put("content", content);
            json.put("id", id);
            json.put("hot", hotNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return json.toString();
    }

    /**
     * Fills this instance in place and returns it. If a JSONException is thrown, fields assigned
     * before it keep their new values, and this is still returned.
     */
    public SMSEntity createFromJson(String jsonString) {
        try {
            // Malformed text throws here, before any field is touched, so the instance comes back
            // unchanged.
            JSONObject obj = new JSONObject(jsonString);
            // getString and getInt throw when a key is missing or its value cannot be converted.
            // For example, input with id and content but no hotNum updates both strings and keeps
            // the old hotNum.
            id = obj.getString("id");
            content = obj.getString("content");
            hotNum = obj.getInt("hotNum");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public long getAddTime() {
        return addTime;
    }

    public long getColor() {
        return color;
    }

    public String getContent() {
        return content;
    }

    public int getFlag() {
        return flag;
    }

    public int getHotNum() {
        return hotNum;
    }

    public String getId() {
        return id;
    }

    public long getLocalid() {
        return localid;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public long getOperationTime() {
        return OperationTime;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }

    public void setColor(long color) {
        this.color = color;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setHotNum(int hotNum) {
        this.hotNum = hotNum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalid(long localid) {
        this.localid = localid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOperationTime(long operationTime) {
        OperationTime = operationTime;
    }
}
