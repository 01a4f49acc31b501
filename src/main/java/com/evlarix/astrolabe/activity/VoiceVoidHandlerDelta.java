package com.evlarix.astrolabe.activity;

import g.c0.c.a;

/**
 * Shared, stateless; forwards to VoiceActivity.access$11100 and always returns null.
 */
public final class VoiceVoidHandlerDelta implements a {
    public static final VoiceVoidHandlerDelta INSTANCE = new VoiceVoidHandlerDelta();

    private VoiceVoidHandlerDelta() {
    }

    @Override
    public final Object invoke() {
        VoiceActivity.access$11100();
        return null;
    }
}
