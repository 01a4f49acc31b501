package com.evlarix.astrolabe.utils.chat;

/**
 * Shared callback handed to the RTM leave call. It ignores the result and returns null.
 */
public final class LeaveChannelAction
implements f.e0.c.a_2 {
    public static final LeaveChannelAction INSTANCE = new LeaveChannelAction();

    private LeaveChannelAction() {
    }

    @Override
    public final Object a() {
    	return null;
    }
}
