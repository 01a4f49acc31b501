package com.evlarix.astrolabe.activity;

import f.e0.c.l;

public final class IMChatSensitiveTextCallback implements l {
	public final IMChatActivity imChatActivity;

	public IMChatSensitiveTextCallback(IMChatActivity imChatActivity) {
		this.imChatActivity = imChatActivity;
	}

	/**
	 * Any argument that is not a String throws ClassCastException, and the result is always null.
	 */
	@Override
	public final Object invoke(Object order) {
		imChatActivity.checkSensitiveText((String)order);
		return null;
	}
}
