package com.evlarix.astrolabe.activity;

import g.c0.c.l;

/**
 * Shared, stateless; the argument must be an Integer or null, and the result is always null.
 */
public final class VoiceIntHandlerDelta implements l {
    public static final VoiceIntHandlerDelta INSTANCE = new VoiceIntHandlerDelta();

    private VoiceIntHandlerDelta() {
    }

    @Override
    public final Object invoke(Object obj) {
        VoiceActivity.access$11200((Integer) obj);
        return null;
    }
}
