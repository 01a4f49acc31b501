/*
 * One shared no-argument Kotlin function whose invoke calls the static
 * RationalConsumeCallback.ignoreNotice and returns null.
 */
package com.evlarix.astrolabe.fragment;

import kotlin.jvm.functions.Function0;

public final class LiveChannelNoopAction implements Function0 {
   public static final LiveChannelNoopAction INSTANCE = new LiveChannelNoopAction();

   private LiveChannelNoopAction() {
   }

   @Override
   public final Object invoke() {
      RationalConsumeCallback.ignoreNotice();
      return null;
   }
}
