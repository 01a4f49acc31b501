/*
 * Login-flow screens read a "fromStart" extra in onCreate and, when they finish the flow, either
 * open the main screen or only send the kill broadcast. Both paths send the kill-log broadcast,
 * which this receiver and the receiver of any other live instance answer by finishing, so the
 * sender closes as well. Opening the main screen also sends the guide kill broadcast. The receiver
 * is registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
 * activity.
 */
package com.evlarix.astrolabe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.BroadcastUtil;
import com.evlarix.astrolabe.utils.PreferenceHelper;

/**
 * Base for login-flow screens. Each instance listens for the "com.evlarix.kill_log" broadcast and
 * finishes when it arrives, so one broadcast closes every such screen that is still alive.
 */
public class LoginStackHelpActivity extends BaseActivity {
    /**
     * Read from the launching intent in onCreate and false when the extra is absent; it decides
     * which branch routeByFlag takes.
     */
    protected boolean fromStart;
    protected BroadcastReceiver killReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Any exception from finishing is swallowed, so a late broadcast to a screen that is
            // already closing does not propagate out of onReceive.
            try {
                LoginStackHelpActivity.this.finish();
            } catch (Exception e) {
            }

        }
    };

    /**
     * Picks the exit path: a flow started from app start continues into the main screen, otherwise
     * the login screens are just closed.
     */
    protected void routeByFlag() {
        if (this.fromStart) {
            this.openMainActivity();
        } else {
            this.finishWithoutMain();
        }

    }

    /**
     * The current version is saved before the main screen starts. The kill broadcasts are sent
     * only after startActivity, so the login screens close once the main screen has been
     * requested.
     */
    protected void openMainActivity() {
        PreferenceHelper.saveCurrentVersion(this.getApplicationContext());
        Intent intent = new Intent();
        intent.setClass(this, NewMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        this.startActivity(intent);
        // overridePendingTransition takes the enter animation first and the exit animation second,
        // both resolved here through AstroUtils.
        this.overridePendingTransition(AstroUtils.getDialogStyleAlt(this.getApplicationContext()), AstroUtils.getDialogStyle(this.getApplicationContext()));
        BroadcastUtil.sendKillLogBroadcast(this);
        BroadcastUtil.sendKillGuideBroadcast(this);
    }

    protected void finishWithoutMain() {
        BroadcastUtil.sendKillLogBroadcast(this);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.fromStart = this.getIntent().getBooleanExtra("fromStart", false);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evlarix.kill_log");
        BroadcastUtil.registerAppReceiver(this, this.killReceiver, filter);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity and could still call finish on it.
        this.unregisterReceiver(this.killReceiver);
    }
}
