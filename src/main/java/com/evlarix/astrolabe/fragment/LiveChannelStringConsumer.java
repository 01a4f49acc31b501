/*
 * Adapts LiveChannelFragment.dispatchText to a one-argument Kotlin function: invoke casts its
 * argument to String and returns null.
 */
package com.evlarix.astrolabe.fragment;

import kotlin.jvm.functions.Function1;

public final class LiveChannelStringConsumer implements Function1 {
   public final LiveChannelFragment fragment;

   public LiveChannelStringConsumer(LiveChannelFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final Object invoke(Object value) {
      this.fragment.dispatchText((String) value);
      return null;
   }
}
