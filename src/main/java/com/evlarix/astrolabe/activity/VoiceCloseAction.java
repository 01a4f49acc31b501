package com.evlarix.astrolabe.activity;

import f.e0.c.a_2;

public final class VoiceCloseAction implements a_2 {
    public static final VoiceCloseAction instance = new VoiceCloseAction();

    private VoiceCloseAction() {}

    @Override
    public final Object a() {
        VoiceActivity.access$10100();
        return null;
    }
}
