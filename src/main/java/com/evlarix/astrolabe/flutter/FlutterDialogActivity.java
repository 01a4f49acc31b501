/*
 * A FlutterBoost container that draws under transparent system bars and both opens and closes
 * without a transition animation.
 */
package com.evlarix.astrolabe.flutter;

import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

public class FlutterDialogActivity extends FlutterBoostActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .transparentBar()
            .keyboardEnable(true)
            .init();
  }


  @Override
  protected void onPause() {
    // Cancels the exit transition; FlutterPageActivity suppresses the opening one.
    overridePendingTransition(0,0);
    super.onPause();
  }
}
