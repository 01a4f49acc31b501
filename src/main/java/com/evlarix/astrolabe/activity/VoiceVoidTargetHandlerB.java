package com.evlarix.astrolabe.activity;

import g.c0.c.a;

/**
 * Calls onInvitationAcceptedEvent on the held activity; always returns null.
 */
public final class VoiceVoidTargetHandlerB implements a {
    public final VoiceActivity target;

    public VoiceVoidTargetHandlerB(VoiceActivity voiceActivity) {
        this.target = voiceActivity;
    }

    @Override
    public final Object invoke() {
        this.target.onInvitationAcceptedEvent();
        return null;
    }
}
