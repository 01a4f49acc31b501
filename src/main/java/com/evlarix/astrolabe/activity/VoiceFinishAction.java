package com.evlarix.astrolabe.activity;

import f.e0.c.a_2;

public final class VoiceFinishAction implements a_2 {
    public static final VoiceFinishAction instance = new VoiceFinishAction();

    private VoiceFinishAction() {}

    @Override
    public final Object a() {
        VoiceActivity.EngineEventHandler.access$4600();
        return null;
    }
}
