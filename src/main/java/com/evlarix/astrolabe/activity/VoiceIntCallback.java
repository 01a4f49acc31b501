package com.evlarix.astrolabe.activity;

import f.e0.c.l;

public final class VoiceIntCallback implements l {
    public static final VoiceIntCallback instance = new VoiceIntCallback();

    private VoiceIntCallback() {}

    @Override
    public final Object invoke(Object param) {
        VoiceActivity.access$10000((Integer) param);
        return null;
    }
}
