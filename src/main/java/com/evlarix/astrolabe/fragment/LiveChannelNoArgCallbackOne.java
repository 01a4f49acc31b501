/*
 * Wraps LiveChannelFragment.dispatchVoidResult as a no-argument Kotlin function whose invoke makes
 * that call and returns null.
 */
package com.evlarix.astrolabe.fragment;

import kotlin.jvm.functions.Function0;

public final class LiveChannelNoArgCallbackOne implements Function0 {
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
