/*
 * Stateless singleton Kotlin one-argument function; invoke casts its argument to Integer, passes
 * it to VoiceActivity.access$9000 and returns null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceLevelCallback implements Function1 {
    public static final VoiceLevelCallback instance = new VoiceLevelCallback();

    private VoiceLevelCallback() {}

    @Override
    public final Object invoke(Object param) {
        VoiceActivity.access$9000((Integer) param);
        return null;
    }
}
