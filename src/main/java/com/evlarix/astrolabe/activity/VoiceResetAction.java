package com.evlarix.astrolabe.activity;

import f.e0.c.a_2;

public final class VoiceResetAction implements a_2 {
    public static final VoiceResetAction instance = new VoiceResetAction();

    private VoiceResetAction() {}

    @Override
    public final Object a() {
        VoiceActivity.access$9300();
        return null;
    }
}
