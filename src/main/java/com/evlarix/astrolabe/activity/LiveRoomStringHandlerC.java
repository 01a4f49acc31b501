package com.evlarix.astrolabe.activity;

import g.c0.c.l;

/**
 * Forwards to onCloseTask on the held activity; the argument must be a String or null.
 */
public final class LiveRoomStringHandlerC implements l {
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
