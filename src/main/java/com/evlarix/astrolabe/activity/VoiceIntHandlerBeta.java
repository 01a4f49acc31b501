/*
 * Stateless callback shared through INSTANCE: invoke casts its argument to Integer, passes it to
 * VoiceActivity.access$12000 and returns null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceIntHandlerBeta implements Function1 {
    public static final VoiceIntHandlerBeta INSTANCE = new VoiceIntHandlerBeta();

    private VoiceIntHandlerBeta() {
    }

    @Override
    public final Object invoke(Object obj) {
        VoiceActivity.access$12000((Integer) obj);
        return null;
    }
}
