/*
 * Stateless callback shared through INSTANCE: invoke casts its argument to Integer, passes it to
 * VoiceActivity.access$12600 and returns null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceIntHandler implements Function1 {
    public static final VoiceIntHandler INSTANCE = new VoiceIntHandler();

    private VoiceIntHandler() {
    }

    @Override
    public final Object invoke(Object obj) {
        VoiceActivity.access$12600((Integer) obj);
        return null;
    }
}
