package com.evlarix.astrolabe.activity;

import g.c0.c.a;

/**
 * Shared, stateless; forwards to VoiceActivity.access$11900 and always returns null.
 */
public final class VoiceVoidHandlerEpsilon implements a {
    public static final VoiceVoidHandlerEpsilon INSTANCE = new VoiceVoidHandlerEpsilon();

    private VoiceVoidHandlerEpsilon() {
    }

    @Override
    public final Object invoke() {
        VoiceActivity.access$11900();
        return null;
    }
}
