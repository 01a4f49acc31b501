/*
 * Stateless callback shared through INSTANCE: invoke casts its argument to Integer, passes it to
 * VoiceActivity.access$11300 and returns null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceIntHandlerEta implements Function1 {
    public static final VoiceIntHandlerEta INSTANCE = new VoiceIntHandlerEta();

    private VoiceIntHandlerEta() {
    }

    @Override
    public final Object invoke(Object obj) {
        VoiceActivity.access$11300((Integer) obj);
        return null;
    }
}
