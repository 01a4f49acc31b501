/*
 * Kotlin one-argument callback that casts its argument to String and hands it to the held
 * activity's onOpenMain, returning null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class LiveRoomStringHandlerB implements Function1 {
    public final LiveRoomActivity target;

    public LiveRoomStringHandlerB(LiveRoomActivity liveRoomActivity) {
        this.target = liveRoomActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        this.target.onOpenMain((String) obj);
        return null;
    }
}
