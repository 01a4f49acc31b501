/*
 * Stateless callback with a private constructor and one shared INSTANCE; invoke casts its argument
 * to Integer for VoiceActivity.access$12200, returning null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceIntHandlerAlpha implements Function1 {
    public static final VoiceIntHandlerAlpha INSTANCE = new VoiceIntHandlerAlpha();

    private VoiceIntHandlerAlpha() {
    }

    @Override
    public final Object invoke(Object obj) {
        VoiceActivity.access$12200((Integer) obj);
        return null;
    }
}
