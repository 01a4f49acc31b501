package com.evlarix.astrolabe.activity;

import g.c0.c.a;

/**
 * Calls joinChannelEvent on the held activity; always returns null.
 */
public final class VoiceVoidTargetHandler implements a {
    public final VoiceActivity target;

    public VoiceVoidTargetHandler(VoiceActivity voiceActivity) {
        this.target = voiceActivity;
    }

    @Override
    public final Object invoke() {
        this.target.joinChannelEvent();
        return null;
    }
}
