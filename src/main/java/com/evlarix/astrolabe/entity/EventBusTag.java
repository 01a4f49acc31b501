/*
 * Collects the string constants used as event tags, and a helper that checks whether a
 * RequestPayload's content equals a given tag.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.utils.StringUtil;

public class EventBusTag {
	public static final String LOGIN_AGAIN = "login_again";
	public static final String UPDATE_POST = "updatepost";
	public static final String BE_ANSWERED = "BE_ANSWERED";
	public static final String UPDATE_POST_FAIL = "UPDATEPOST_FAIL";
	public static final String UPDATE_POST_TAROT = "UPDATEPOST_TAROT";// 占卜
	public static final String POST_COUNT_UPDATE = "POST_COUNT_UPDATE";
	public static final String MAINFRAME_GIFT = "main_gift";
	public static final String MAINFRAME_BIRTH = "main_birth";
	public static final String UPDATE_REDDOT_CONSULTME="REDDOT_CONSULTME";//批算提问列表更新
	public static final String UPDATE_REDDOT_MYCONSULT="REDDOT_MYCONSULT";//我的批算列表更新
	public static final String MAINTAB_UPDATE = "maintab_update";
	public static final String MAINTAB_UPDATE_GIFTDOT = "maintab_update_giftdot";
	/**
	 * Returns false for a null payload, or for content that StringUtil.isBlank rejects, before
	 * comparing, so blank content never matches. Otherwise it compares the content to s with
	 * case-sensitive equals. Example: content "login_again" tested against LOGIN_AGAIN gives true.
	 */
	public static boolean equals(RequestPayload payload, String s) {
		return payload != null && StringUtil.isNotBlank(payload.getContent())
				&& payload.getContent().equals(s);
	}

}
