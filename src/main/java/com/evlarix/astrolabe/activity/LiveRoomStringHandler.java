/*
 * Kotlin one-argument callback that casts its argument to String and passes it to the held
 * activity's onFinishAndOpen, returning null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class LiveRoomStringHandler implements Function1 {
    public final LiveRoomActivity target;

    public LiveRoomStringHandler(LiveRoomActivity liveRoomActivity) {
        this.target = liveRoomActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        this.target.onFinishAndOpen((String) obj);
        return null;
    }
}
