/*
 * Adapts LiveChannelFragment.dispatchIntegerResult to a one-argument Kotlin function: invoke casts
 * its argument to Integer and returns null.
 */
package com.evlarix.astrolabe.fragment;

import kotlin.jvm.functions.Function1;

public final class LiveChannelIntConsumer implements Function1 {
   public final LiveChannelFragment fragment;

   public LiveChannelIntConsumer(LiveChannelFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final Object invoke(Object value) {
      this.fragment.dispatchIntegerResult((Integer) value);
      return null;
   }
}
