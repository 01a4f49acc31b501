/*
 * Stateless callback with a private constructor and one shared INSTANCE; invoke casts its argument
 * to Integer for VoiceActivity.EventHandler.access$6900, returning null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceGIntHandlerB implements Function1 {
    public static final VoiceGIntHandlerB INSTANCE = new VoiceGIntHandlerB();

    private VoiceGIntHandlerB() {
    }

    @Override
    public final Object invoke(Object obj) {
        VoiceActivity.EventHandler.access$6900((Integer) obj);
        return null;
    }
}
