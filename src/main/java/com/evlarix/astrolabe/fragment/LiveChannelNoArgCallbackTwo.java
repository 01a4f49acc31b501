package com.evlarix.astrolabe.fragment;

import g.c0.c.a;

/**
 * No-argument function that calls dispatchVoid on the fragment. It always returns null.
 */
public final class LiveChannelNoArgCallbackTwo implements a {
   public final LiveChannelFragment fragment;

   public LiveChannelNoArgCallbackTwo(LiveChannelFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final Object invoke() {
      this.fragment.dispatchVoid();
      return null;
   }
}
