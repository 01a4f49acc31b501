/*
 * Stateless singleton Kotlin one-argument function; invoke casts its argument to Integer, passes
 * it to VoiceActivity.access$10000 and returns null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceIntCallback implements Function1 {
    public static final VoiceIntCallback instance = new VoiceIntCallback();

    private VoiceIntCallback() {}

    @Override
    public final Object invoke(Object param) {
        VoiceActivity.access$10000((Integer) param);
        return null;
    }
}
