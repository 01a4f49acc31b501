/*
 * Stateless singleton Kotlin no-argument function; each invoke calls VoiceActivity.access$9300 and
 * returns null, so callers share the static instance.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceResetAction implements Function0 {
    public static final VoiceResetAction instance = new VoiceResetAction();

    private VoiceResetAction() {}

    @Override
    public final Object invoke() {
        VoiceActivity.access$9300();
        return null;
    }
}
