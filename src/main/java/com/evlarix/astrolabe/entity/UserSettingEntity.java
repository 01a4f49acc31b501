/*
 * Holds a user's settings as eighteen int flags, filled from a JSON text by parserJson and written
 * back out as a JSON text by toJson. Each field maps to one snake_case key, and most keys match
 * the field name. The exceptions are alartTime, which uses "alert_time"; strategy_sub, which uses
 * "strategy_subscribe"; and autoAddBirth, which uses "auto_add_new_birth". The bless_public flag
 * is reached through getBlessState and setBlessState. Fields stay 0 until they are parsed or set,
 * and the setters store values without any range check.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;
import com.evlarix.astrolabe.utils.StringUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSettingEntity implements ApiModel {
	private int alartTime;
	private int noticeCenter;
	private int noticeCenterBirthDay;
	private int vibrate;
	private int specialDay;
	private int fortuneSub;
	private int listColor;
	private int specialRemind;
	private int shareBirth;
	private int isLichun;
	private int isXusui;
	private int showBirth;
	private int autoBackup;
	private int privacyBirth;
	private int show_detail_to_following;
	private int strategy_sub;
	private int bless_public;
	private int autoAddBirth;

	public int getAlartTime() {
		return alartTime;
	}

	public int getAutoAddBirth() {
		return autoAddBirth;
	}

	public int getAutoBackup() {
		return autoBackup;
	}

	public int getBlessState() {
		return bless_public;
	}

	public int getFortuneSub() {
		return fortuneSub;
	}

	public int getIsLichun() {
		return isLichun;
	}

	public int getIsXusui() {
		return isXusui;
	}

	public int getListColor() {
		return listColor;
	}

	public int getNoticeCenter() {
		return noticeCenter;
	}

	public int getNoticeCenterBirthDay() {
		return noticeCenterBirthDay;
	}

	public int getPrivacyBirth() {
		return privacyBirth;
	}

	public int getShareBirth() {
		return shareBirth;
	}

	public int getShowBirth() {
		return showBirth;
	}

	public int getShow_detail_to_following() {
		return show_detail_to_following;
	}

	public int getSpecialDay() {
		return specialDay;
	}

	public int getSpecialRemind() {
		return specialRemind;
	}

	public int getStrategy_sub() {
		return strategy_sub;
	}

	public int getVibrate() {
		return vibrate;
	}

	/**
	 * Fills this same object and returns it, so each call overwrites the values from earlier
	 * calls. Blank input returns null instead of this, so callers must null-check the result.
	 */
	public UserSettingEntity parserJson(String jsonText) {
		// Blank text returns before any field is touched, so values from an earlier parse stay as
		// they were.
		if (StringUtil.isBlank(jsonText)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(jsonText);
			// Keys are read in this order with getInt, which throws if a key is missing or not
			// numeric. Fields before the failing key then hold new values, while that field and
			// all later ones keep their old values. For example, if "list_color" is missing,
			// alartTime through fortuneSub are updated and listColor onward are not. getInt also
			// accepts a numeric string such as "1", which is how the string values written by
			// toJson read back.
			alartTime = json.getInt("alert_time");
			noticeCenter = json.getInt("notice_center");
			noticeCenterBirthDay = json.getInt("notice_center_birth_day");
			vibrate = json.getInt("vibrate");
			specialDay = json.getInt("special_day");
			fortuneSub = json.getInt("fortune_sub");
			listColor = json.getInt("list_color");
			specialRemind = json.getInt("special_remind");
			shareBirth = json.getInt("share_birth");
			isLichun = json.getInt("is_lichun");
			isXusui = json.getInt("is_xusui");
			showBirth = json.getInt("show_birth");
			autoBackup = json.getInt("auto_backup");
			privacyBirth = json.getInt("privacy_birth");
			show_detail_to_following = json.getInt("show_detail_to_following");
			strategy_sub = json.getInt("strategy_subscribe");
			bless_public = json.getInt("bless_public");
			autoAddBirth = json.getInt("auto_add_new_birth");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public void setAlartTime(int alartTime) {
		this.alartTime = alartTime;
	}

	public void setAutoAddBirth(int autoAddBirth) {
		this.autoAddBirth = autoAddBirth;
	}

	public void setAutoBackup(int autoBackup) {
		this.autoBackup = autoBackup;
	}

	public void setBlessState(int bless_public) {
		this.bless_public = bless_public;
	}

	public void setFortuneSub(int fortuneSub) {
		this.fortuneSub = fortuneSub;
	}

	public void setIsLichun(int isLichun) {
		this.isLichun = isLichun;
	}

	public void setIsXusui(int isXusui) {
		this.isXusui = isXusui;
	}

	public void setListColor(int listColor) {
		this.listColor = listColor;
	}

	public void setNoticeCenter(int noticeCenter) {
		this.noticeCenter = noticeCenter;
	}

	public void setNoticeCenterBirthDay(int noticeCenterBirthDay) {
		this.noticeCenterBirthDay = noticeCenterBirthDay;
	}

	public void setPrivacyBirth(int privacyBirth) {
		this.privacyBirth = privacyBirth;
	}

	public void setShareBirth(int shareBirth) {
		this.shareBirth = shareBirth;
	}

	public void setShowBirth(int showBirth) {
		this.showBirth = showBirth;
	}

	public void setShow_detail_to_following(int show_detail_to_following) {
		this.show_detail_to_following = show_detail_to_following;
	}

	public void setSpecialDay(int specialDay) {
		this.specialDay = specialDay;
	}

	public void setSpecialRemind(int specialRemind) {
		this.specialRemind = specialRemind;
	}

	public void setStrategy_sub(int strategy_sub) {
		this.strategy_sub = strategy_sub;
	}

	public void setVibrate(int vibrate) {
		this.vibrate = vibrate;
	}

	/**
	 * Builds a new JSONObject with the same keys parserJson reads, so its output can be fed back
	 * into parserJson.
	 */
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			// The first four values are written as strings (1 becomes "1"), while the rest stay
			// JSON numbers; parserJson's getInt reads both forms.
			json.put("alert_time", alartTime + "");
			json.put("notice_center", noticeCenter + "");
			json.put("notice_center_birth_day", noticeCenterBirthDay + "");
			json.put("vibrate", vibrate + "");
			json.put("special_day", specialDay);
			json.put("fortune_sub", fortuneSub);
			json.put("list_color", listColor);
			json.put("special_remind", specialRemind);
			json.put("share_birth", shareBirth);
			json.put("is_lichun", isLichun);
			json.put("is_xusui", isXusui);
			json.put("show_birth", showBirth);
			json.put("auto_backup", autoBackup);
			json.put("privacy_birth", privacyBirth);
			json.put("show_detail_to_following", show_detail_to_following);
			json.put("strategy_subscribe", strategy_sub);
			json.put("bless_public", bless_public);
			json.put("auto_add_new_birth", autoAddBirth);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
