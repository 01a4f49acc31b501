/*
 * No-argument callback bound to one VoiceActivity; each invoke calls its onInvitationAcceptedEvent
 * and then returns null to the caller.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceVoidTargetHandlerB implements Function0 {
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
