/*
 * Adapts a one-argument Kotlin function to LiveChannelFragment.ListLoadCallback: invoke casts its
 * argument to ArrayList, passes it to onListLoaded and returns null.
 */
package com.evlarix.astrolabe.fragment;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

public final class LiveChannelListReceiver implements Function1 {
    public final LiveChannelFragment.ListLoadCallback listener;

    public LiveChannelListReceiver(LiveChannelFragment.ListLoadCallback listener) {
        this.listener = listener;
    }

    @Override
    public final Object invoke(Object obj) {
        this.listener.onListLoaded((ArrayList) obj);
        return null;
    }
}
