package com.evlarix.astrolabe.fragment;

import com.evlarix.astrolabe.entity.LiveMsgEntity;

import g.c0.c.l;

/**
 * Forwards each invoke to dispatchEntity; a non-LiveMsgEntity argument throws ClassCastException,
 * and the result is always null.
 */
public final class LiveChannelMsgShower implements l {
    public final LiveChannelFragment fragment;

    public LiveChannelMsgShower(LiveChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        this.fragment.dispatchEntity((LiveMsgEntity) obj);
        return null;
    }
}
