/*
 * One-argument Kotlin function that casts its argument to LiveMsgEntity, passes it to the
 * fragment's dispatchEntityResult and returns null.
 */
package com.evlarix.astrolabe.fragment;

import com.evlarix.astrolabe.entity.LiveMsgEntity;

import kotlin.jvm.functions.Function1;

public final class LiveChannelMsgReceiver implements Function1 {
    public final LiveChannelFragment fragment;

    public LiveChannelMsgReceiver(LiveChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        this.fragment.dispatchEntityResult((LiveMsgEntity) obj);
        return null;
    }
}
