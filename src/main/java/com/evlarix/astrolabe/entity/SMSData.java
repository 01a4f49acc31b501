/*
 * Holds one record with an id, several long time values, enable and yearly ints, text fields and a
 * flag. It can be built from a database Cursor or passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order, and CREATOR
 * is the entry point Android uses to rebuild instances.
 */
package com.evlarix.astrolabe.entity;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class SMSData implements Parcelable {
	private long id;
	private long sendtime;
	private long opertime;
	private int enable;
	private String message;
	private String name;
	private long lasttime;
	private String phone;
	private int yearly;
	private String flag;

	/**
	 * Reads fields in exactly the order writeToParcel writes them (id, sendtime, opertime, enable,
	 * message, name, lasttime, phone, yearly, flag). Adding, removing or reordering a field in one
	 * place without the other shifts every later value.
	 */
	public SMSData(Parcel in) {
		id = in.readLong();
		sendtime = in.readLong();
		opertime = in.readLong();
		enable = in.readInt();
		message = in.readString();
		name = in.readString();
		lasttime = in.readLong();
		phone = in.readString();
		yearly = in.readInt();
		flag = in.readString();
	}

	public int getEnable() {
		return enable;
	}

	public String getFlag() {
		return flag;
	}

	public long getId() {
		return id;
	}

	public long getLasttime() {
		return lasttime;
	}

	public String getMessage() {
		return message;
	}

	public String getName() {
		return name;
	}

	public long getOpertime() {
		return opertime;
	}

	public String getPhone() {
		return phone;
	}

	public long getSendtime() {
		return sendtime;
	}

	public int getYearly() {
		return yearly;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLasttime(long lasttime) {
		this.lasttime = lasttime;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOpertime(long opertime) {
		this.opertime = opertime;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSendtime(long sendtime) {
		this.sendtime = sendtime;
	}

	public void setYearly(int yearly) {
		this.yearly = yearly;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(sendtime);
		dest.writeLong(opertime);
		dest.writeInt(enable);
		dest.writeString(message);
		dest.writeString(name);
		dest.writeLong(lasttime);
		dest.writeString(phone);
		dest.writeInt(yearly);
		dest.writeString(flag);
	}

	/**
	 * The cursor must already sit on a row, and its projection must contain every column named
	 * here, with _id supplying id; getColumnIndex returns -1 for a missing column.
	 */
	public SMSData(Cursor cursor) {
		this.id = cursor.getLong(cursor.getColumnIndex("_id"));
		this.sendtime = cursor.getLong(cursor.getColumnIndex("sendtime"));
		this.opertime = cursor.getLong(cursor.getColumnIndex("opertime"));
		this.enable = cursor.getInt(cursor.getColumnIndex("enable"));
		this.message = cursor.getString(cursor.getColumnIndex("message"));
		this.name = cursor.getString(cursor.getColumnIndex("name"));
		this.lasttime = cursor.getLong(cursor.getColumnIndex("lasttime"));
		this.phone = cursor.getString(cursor.getColumnIndex("phone"));
		this.yearly = cursor.getInt(cursor.getColumnIndex("yearly"));
		this.flag = cursor.getString(cursor.getColumnIndex("flag"));

	}

	/**
	 * Leaves every field at its default so values can be filled in through the setters.
	 */
	public SMSData() {

	}

	/**
	 * Android's Parcelable contract looks up this public static CREATOR field to unmarshal
	 * instances; createFromParcel delegates to the Parcel constructor above.
	 */
	public static final Parcelable.Creator<SMSData> CREATOR = new Creator<SMSData>() {
		@Override
		public SMSData[] newArray(int size) {
			return new SMSData[size];
		}

		@Override
		public SMSData createFromParcel(Parcel source) {
			return new SMSData(source);
		}
	};
}
