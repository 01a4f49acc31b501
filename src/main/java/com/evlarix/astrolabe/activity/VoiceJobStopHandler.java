/*
 * No-argument callback bound to one VoiceActivityJob; each invoke calls that job's stop method and
 * then returns null to the caller.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceJobStopHandler implements Function0 {
    public final VoiceActivity.VoiceActivityJob target;

    public VoiceJobStopHandler(VoiceActivity.VoiceActivityJob voiceActivityJob) {
        this.target = voiceActivityJob;
    }

    @Override
    public final Object invoke() {
        this.target.stop();
        return null;
    }
}
