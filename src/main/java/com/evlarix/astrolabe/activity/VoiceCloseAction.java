/*
 * Stateless singleton Kotlin no-argument function; each invoke calls VoiceActivity.access$10100
 * and returns null, so callers share the static instance.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceCloseAction implements Function0 {
    public static final VoiceCloseAction instance = new VoiceCloseAction();

    private VoiceCloseAction() {}

    @Override
    public final Object invoke() {
        VoiceActivity.access$10100();
        return null;
    }
}
