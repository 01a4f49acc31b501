/*
 * A stateless singleton, usable as a Kotlin no-argument function, whose invoke calls
 * VoiceActivity.access$12300 and returns null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceStartAction implements Function0 {
   public static final VoiceStartAction INSTANCE = new VoiceStartAction();

   private VoiceStartAction() {
   }

   @Override
   public final Object invoke() {
      VoiceActivity.access$12300();
      return null;
   }
}
