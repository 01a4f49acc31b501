package com.evlarix.astrolabe.activity;

import g.c0.c.a;

/**
 * Shared, stateless; forwards to VoiceActivity.access$11800 and always returns null.
 */
public final class VoiceVoidHandlerBeta implements a {
    public static final VoiceVoidHandlerBeta INSTANCE = new VoiceVoidHandlerBeta();

    private VoiceVoidHandlerBeta() {
    }

    @Override
    public final Object invoke() {
        VoiceActivity.access$11800();
        return null;
    }
}
