package com.evlarix.astrolabe.flutter;

import android.os.Bundle;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;

/**
 * Adds nothing to FlutterBoostActivity. FlutterPageActivity picks it for every route that does not
 * contain "dialog".
 */
public class FlutterNativeActivity extends FlutterBoostActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
