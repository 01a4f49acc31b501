package com.evlarix.astrolabe.activity;

import g.c0.c.a;

/**
 * Calls stop on the job given at construction; always returns null.
 */
public final class VoiceJobStopHandler implements a {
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
