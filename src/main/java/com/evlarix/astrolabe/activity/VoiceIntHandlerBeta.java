package com.evlarix.astrolabe.activity;

import g.c0.c.l;

/**
 * Shared, stateless; the argument must be an Integer or null, and the result is always null.
 */
public final class VoiceIntHandlerBeta implements l {
    public static final VoiceIntHandlerBeta INSTANCE = new VoiceIntHandlerBeta();

    private VoiceIntHandlerBeta() {
    }

    @Override
    public final Object invoke(Object obj) {
        VoiceActivity.access$12000((Integer) obj);
        return null;
    }
}
