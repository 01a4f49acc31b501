/*
 * Forwards an integer value to VoiceActivity.onConnectErrorEvent as a Kotlin one-argument
 * function, casting it to Integer and returning null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceIntegerCallback implements Function1 {
   public final VoiceActivity activity;

   public VoiceIntegerCallback(VoiceActivity activity) {
      this.activity = activity;
   }

   @Override
   public final Object invoke(Object value) {
      this.activity.onConnectErrorEvent((Integer)value);
      return null;
   }
}
