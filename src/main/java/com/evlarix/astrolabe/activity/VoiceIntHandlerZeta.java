package com.evlarix.astrolabe.activity;

import g.c0.c.l;

/**
 * Shared, stateless; the argument must be an Integer or null, and the result is always null.
 */
public final class VoiceIntHandlerZeta implements l {
    public static final VoiceIntHandlerZeta INSTANCE = new VoiceIntHandlerZeta();

    private VoiceIntHandlerZeta() {
    }

    @Override
    public final Object invoke(Object obj) {
        VoiceActivity.access$11500((Integer) obj);
        return null;
    }
}
