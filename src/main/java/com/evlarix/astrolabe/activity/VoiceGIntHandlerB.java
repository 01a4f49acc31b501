package com.evlarix.astrolabe.activity;

import g.c0.c.l;

/**
 * Shared, stateless; a non-Integer argument throws ClassCastException before access$6900 runs.
 */
public final class VoiceGIntHandlerB implements l {
    public static final VoiceGIntHandlerB INSTANCE = new VoiceGIntHandlerB();

    private VoiceGIntHandlerB() {
    }

    @Override
    public final Object invoke(Object obj) {
        VoiceActivity.EventHandler.access$6900((Integer) obj);
        return null;
    }
}
