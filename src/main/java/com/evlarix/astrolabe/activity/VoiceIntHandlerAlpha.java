package com.evlarix.astrolabe.activity;

import g.c0.c.l;

/**
 * Shared, stateless; the argument must be an Integer or null, and the result is always null.
 */
public final class VoiceIntHandlerAlpha implements l {
    public static final VoiceIntHandlerAlpha INSTANCE = new VoiceIntHandlerAlpha();

    private VoiceIntHandlerAlpha() {
    }

    @Override
    public final Object invoke(Object obj) {
        VoiceActivity.access$12200((Integer) obj);
        return null;
    }
}
