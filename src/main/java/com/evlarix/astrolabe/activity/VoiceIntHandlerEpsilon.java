/*
 * Stateless callback with a private constructor and one shared INSTANCE; invoke casts its argument
 * to Integer for VoiceActivity.access$11700, returning null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceIntHandlerEpsilon implements Function1 {
    public static final VoiceIntHandlerEpsilon INSTANCE = new VoiceIntHandlerEpsilon();

    private VoiceIntHandlerEpsilon() {
    }

    @Override
    public final Object invoke(Object obj) {
        VoiceActivity.access$11700((Integer) obj);
        return null;
    }
}
