/*
 * Kotlin one-argument callback bound to one VoiceActivity; invoke casts its argument to Integer
 * and passes it to onInviteTimeoutEvent, returning null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceIntTargetHandlerD implements Function1 {
    public final VoiceActivity target;

    public VoiceIntTargetHandlerD(VoiceActivity voiceActivity) {
        this.target = voiceActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        this.target.onInviteTimeoutEvent((Integer) obj);
        return null;
    }
}
