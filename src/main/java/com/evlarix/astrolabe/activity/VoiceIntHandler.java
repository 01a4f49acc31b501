package com.evlarix.astrolabe.activity;

import g.c0.c.l;

/**
 * Shared, stateless; a non-Integer argument throws ClassCastException before access$12600 runs.
 */
public final class VoiceIntHandler implements l {
    public static final VoiceIntHandler INSTANCE = new VoiceIntHandler();

    private VoiceIntHandler() {
    }

    @Override
    public final Object invoke(Object obj) {
        VoiceActivity.access$12600((Integer) obj);
        return null;
    }
}
