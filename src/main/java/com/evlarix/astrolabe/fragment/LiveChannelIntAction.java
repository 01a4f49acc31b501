package com.evlarix.astrolabe.fragment;

import g.c0.c.a;

/**
 * Holds an id with its callback, so onAction(id) can run later as a no-argument function.
 */
public final class LiveChannelIntAction implements a {
   public final LiveChannelFragment.RationalConsumeCallback callback;
   public final int id;

   public LiveChannelIntAction(LiveChannelFragment.RationalConsumeCallback callback, int id) {
      this.callback = callback;
      this.id = id;
   }

   @Override
   public final Object invoke() {
      this.callback.onAction(this.id);
      return null;
   }
}
