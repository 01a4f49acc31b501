/*
 * Stateless callback with a private constructor and one shared INSTANCE; invoke casts its argument
 * to Integer for VoiceActivity.access$12400, returning null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceIntHandlerGamma implements Function1 {
    public static final VoiceIntHandlerGamma INSTANCE = new VoiceIntHandlerGamma();

    private VoiceIntHandlerGamma() {
    }

    @Override
    public final Object invoke(Object obj) {
        VoiceActivity.access$12400((Integer) obj);
        return null;
    }
}
