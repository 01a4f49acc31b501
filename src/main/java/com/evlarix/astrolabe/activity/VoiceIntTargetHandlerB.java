/*
 * Kotlin one-argument callback bound to one VoiceActivity; invoke casts its argument to Integer
 * and passes it to onOperateErrorEvent, returning null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceIntTargetHandlerB implements Function1 {
    public final VoiceActivity target;

    public VoiceIntTargetHandlerB(VoiceActivity voiceActivity) {
        this.target = voiceActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        this.target.onOperateErrorEvent((Integer) obj);
        return null;
    }
}
