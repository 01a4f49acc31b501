/*
 * Holds one wish message. createFromJson fills id, content and hotNum from JSON and createJson
 * writes those three back out; the other fields are set only through setters.
 */
package com.evlarix.astrolabe.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class WishSmsEntity {
	private long timeStamp;
	private int id;
	private String nickName;
	private String time;
	private String sign;
	private int hotNum;
	private String content;
	private String uuid;
	//不是json字段
	private boolean isSend;

	/**
	 * Fills this object and returns it. A missing key, or a non-numeric id or hotNum, stops
	 * parsing at that key and leaves the fields read before it updated. The error is only printed.
	 */
	public WishSmsEntity createFromJson(String jsonText) {
		try {
			JSONObject json = new JSONObject(jsonText);
			id = json.getInt("id");
			content = json.getString("content");
			hotNum = json.getInt("hotNum");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Writes content, id and the count, with the count under the key "hot", whereas createFromJson
	 * reads the count from "hotNum".
	 */
	public String createJson() {

		JSONObject json = new JSONObject();
		try {
			// With org.json, putting a null content removes the key rather than writing it, so the
			// output then has no "content" entry.
			json.put("content", content);
			json.put("id", id);
			json.put("hot", hotNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();

	}

	public String getContent() {
		return content;
	}

	public int getHotNum() {
		return hotNum;
	}

	public int getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSign() {
		return sign;
	}

	public String getTime() {
		return time;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public String getUuid() {
		return uuid;
	}

	public boolean isSend() {
		return isSend;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setHotNum(int hotNum) {
		this.hotNum = hotNum;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setSend(boolean send) {
		isSend = send;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
