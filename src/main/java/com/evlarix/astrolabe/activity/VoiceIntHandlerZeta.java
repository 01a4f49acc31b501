/*
 * Stateless callback shared through INSTANCE: invoke casts its argument to Integer, passes it to
 * VoiceActivity.access$11500 and returns null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceIntHandlerZeta implements Function1 {
    public static final VoiceIntHandlerZeta INSTANCE = new VoiceIntHandlerZeta();

    private VoiceIntHandlerZeta() {
    }

    @Override
    public final Object invoke(Object obj) {
        VoiceActivity.access$11500((Integer) obj);
        return null;
    }
}
