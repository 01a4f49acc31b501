/*
 * Lets an IMChatActivity act as a Kotlin one-argument function: each invoke casts the argument to
 * String and passes it to onMessageSend.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class IMChatSensitiveTextCallback implements Function1 {
	public final IMChatActivity imChatActivity;

	public IMChatSensitiveTextCallback(IMChatActivity imChatActivity) {
		this.imChatActivity = imChatActivity;
	}

	@Override
	public final Object invoke(Object order) {
		imChatActivity.onMessageSend((String)order);
		return null;
	}
}
