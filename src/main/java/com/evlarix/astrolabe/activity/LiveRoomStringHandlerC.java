/*
 * Kotlin one-argument callback that casts its argument to String and hands it to the held
 * activity's onCloseTask, returning null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class LiveRoomStringHandlerC implements Function1 {
    public final LiveRoomActivity target;

    public LiveRoomStringHandlerC(LiveRoomActivity liveRoomActivity) {
        this.target = liveRoomActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        this.target.onCloseTask((String) obj);
        return null;
    }
}
