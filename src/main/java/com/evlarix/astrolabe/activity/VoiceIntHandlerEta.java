package com.evlarix.astrolabe.activity;

import g.c0.c.l;

/**
 * Shared, stateless; the argument must be an Integer or null, and the result is always null.
 */
public final class VoiceIntHandlerEta implements l {
    public static final VoiceIntHandlerEta INSTANCE = new VoiceIntHandlerEta();

    private VoiceIntHandlerEta() {
    }

    @Override
    public final Object invoke(Object obj) {
        VoiceActivity.access$11300((Integer) obj);
        return null;
    }
}
