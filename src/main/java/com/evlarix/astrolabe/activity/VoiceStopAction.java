/*
 * A stateless singleton, usable as a Kotlin no-argument function, whose invoke calls
 * VoiceActivity.access$11600 and returns null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceStopAction implements Function0 {
   public static final VoiceStopAction INSTANCE = new VoiceStopAction();

   private VoiceStopAction() {
   }

   @Override
   public final Object invoke() {
      VoiceActivity.access$11600();
      return null;
   }
}
