/*
 * Adapts LiveChannelFragment.dispatchInteger to a one-argument Kotlin function: invoke casts its
 * argument to Integer and returns null.
 */
package com.evlarix.astrolabe.fragment;

import kotlin.jvm.functions.Function1;

public final class LiveChannelIntCallback implements Function1 {
   public final LiveChannelFragment fragment;

   public LiveChannelIntCallback(LiveChannelFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final Object invoke(Object value) {
      this.fragment.dispatchInteger((Integer) value);
      return null;
   }
}
