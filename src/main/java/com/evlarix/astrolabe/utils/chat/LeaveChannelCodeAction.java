package com.evlarix.astrolabe.utils.chat;

/**
 * Shared callback paired with LeaveChannelAction. Whatever value it receives is discarded.
 */
public final class LeaveChannelCodeAction
implements f.e0.c.l {
    public static final LeaveChannelCodeAction INSTANCE = new LeaveChannelCodeAction();

    private LeaveChannelCodeAction() {
    }

    @Override
    public final Object invoke(Object object) {
    	return null;
    }
}
