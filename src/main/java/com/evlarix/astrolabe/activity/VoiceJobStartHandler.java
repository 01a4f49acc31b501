/*
 * No-argument callback bound to one VoiceActivityJob; each invoke calls that job's start method
 * and then returns null to the caller.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceJobStartHandler implements Function0 {
    public final VoiceActivity.VoiceActivityJob target;

    public VoiceJobStartHandler(VoiceActivity.VoiceActivityJob voiceActivityJob) {
        this.target = voiceActivityJob;
    }

    @Override
    public final Object invoke() {
        this.target.start();
        return null;
    }
}
