/*
 * No-argument callback bound to one VoiceActivity; each invoke calls its joinChannelEvent and then
 * returns null to the caller.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceVoidTargetHandler implements Function0 {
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
