package com.evlarix.astrolabe.fragment;

import kotlin.jvm.functions.Function0;

/**
 * Holds an id with its callback, so handleNoticeAction(id) can run later as a no-argument function.
 */
public final class LiveChannelIntAction implements Function0 {
   public final RationalConsumeCallback callback;
   public final int id;

   public LiveChannelIntAction(RationalConsumeCallback callback, int id) {
      this.callback = callback;
      this.id = id;
   }

   @Override
   public final Object invoke() {
      this.callback.handleNoticeAction(this.id);
      return null;
   }
}
