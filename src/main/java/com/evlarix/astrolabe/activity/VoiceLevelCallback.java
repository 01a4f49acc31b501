package com.evlarix.astrolabe.activity;

import f.e0.c.l;

public final class VoiceLevelCallback implements l {
    public static final VoiceLevelCallback instance = new VoiceLevelCallback();

    private VoiceLevelCallback() {}

    @Override
    public final Object invoke(Object param) {
        VoiceActivity.access$9000((Integer) param);
        return null;
    }
}
