/*
 * Stateless callback with a private constructor and one shared INSTANCE; invoke casts its argument
 * to Integer for VoiceActivity.access$11200, returning null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceIntHandlerDelta implements Function1 {
    public static final VoiceIntHandlerDelta INSTANCE = new VoiceIntHandlerDelta();

    private VoiceIntHandlerDelta() {
    }

    @Override
    public final Object invoke(Object obj) {
        VoiceActivity.access$11200((Integer) obj);
        return null;
    }
}
