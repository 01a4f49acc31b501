/*
 * Stateless no-argument callback singleton that does nothing and returns null;
 * LiveRtcManager.leaveChannel hands it to RtmManager.
 */
package com.evlarix.astrolabe.utils.chat;

import kotlin.jvm.functions.Function0;

public final class LeaveChannelAction
implements Function0 {
    public static final LeaveChannelAction INSTANCE = new LeaveChannelAction();

    private LeaveChannelAction() {
    }

    @Override
    public final Object invoke() {
    	return null;
    }
}
