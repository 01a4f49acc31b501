/*
 * Stateless one-argument callback singleton that ignores its argument and returns null;
 * LiveRtcManager.leaveChannel hands it to RtmManager alongside LeaveChannelAction.
 */
package com.evlarix.astrolabe.utils.chat;

import kotlin.jvm.functions.Function1;

public final class LeaveChannelCodeAction
implements Function1 {
    public static final LeaveChannelCodeAction INSTANCE = new LeaveChannelCodeAction();

    private LeaveChannelCodeAction() {
    }

    @Override
    public final Object invoke(Object object) {
    	return null;
    }
}
