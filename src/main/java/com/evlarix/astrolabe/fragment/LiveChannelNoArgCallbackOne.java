package com.evlarix.astrolabe.fragment;

import g.c0.c.a;

/**
 * No-argument function that calls dispatchVoidResult on the fragment. It always returns null.
 */
public final class LiveChannelNoArgCallbackOne implements a {
   public final LiveChannelFragment fragment;

   public LiveChannelNoArgCallbackOne(LiveChannelFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final Object invoke() {
      this.fragment.dispatchVoidResult();
      return null;
   }
}
