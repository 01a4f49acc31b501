/*
 * Shows a prompt to log in or register, with the icon and analytics chosen by the "type" extra.
 * The screen finishes with RESULT_OK when the login screen returns RESULT_OK, or when a
 * "com.evlarix.login" broadcast arrives through the receiver and resultHandler. The register path
 * starts registration and finishes with no result set. The receiver is registered in onCreate and
 * unregistered in onDestroy, and page timing pairs onResume with onPause.
 */
package com.evlarix.astrolabe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;


import androidx.core.R;

import com.evlarix.astrolabe.utils.StringUtil;
import com.evlarix.astrolabe.utils.DrawableUtil;
import com.umeng.analytics.MobclickAgent;

public class LoginHelperActivity extends BaseActivity {
    String pageName = "LoginHelperActivity";
    private final int loginRequestCode = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * finish runs there. Only what == 0 acts.
     */
    Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                setResult(RESULT_OK);
                finish();
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result is ignored, and the prompt stays open.
        if(requestCode  == loginRequestCode && resultCode == RESULT_OK){
                setResult(RESULT_OK);
                finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies before the window and content are
        // created.
        setTheme(DrawableUtil.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(com.evlarix.astrolabe.R.layout.activity_login_helper);
        String title = getIntent().getStringExtra("title");
        final int type = getIntent().getIntExtra("type", 0);
        // A blank title falls back to a default login title.
        if (StringUtil.isBlank(title)) {
            title = "登录";
        }
        // This R is the imported androidx.core.R, so the id is resolved from that class. The other
        // ids are qualified with the app's R.
        ImageView icon = (ImageView) findViewById(R.id.icon);
        // Types other than 0, 1 and 3, such as 2, leave the icon at its layout default.
        switch (type) {
            case 0:
                icon.setBackgroundResource(com.evlarix.astrolabe.R.drawable.img_lockle);
                break;
            case 1:
                icon.setBackgroundResource(com.evlarix.astrolabe.R.drawable.ic_favorite_round);
                break;
            case 3:
                icon.setBackgroundResource(com.evlarix.astrolabe.R.drawable.crown_png);
                MobclickAgent.onEvent(this, "entry_rememberMyBirth_sign");
                break;
        }
        setTitle(title);
        findViewById(com.evlarix.astrolabe.R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 3)
                    MobclickAgent.onEvent(LoginHelperActivity.this, "rememberMyBirth_sign", "signin");
                Intent intent = new Intent();
                intent.setClass(LoginHelperActivity.this, QuicklyLoginActivity.class);
                // SINGLE_TOP reuses the login screen if it is already on top instead of stacking a
                // second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivityForResult(intent, loginRequestCode);
            }

        });

        findViewById(com.evlarix.astrolabe.R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 3)
                    MobclickAgent.onEvent(LoginHelperActivity.this, "rememberMyBirth_sign", "signup");
                Intent intent = new Intent();
                intent.setClass(LoginHelperActivity.this, RegisterByPhoneActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                // Finishing right away means registration never reports back here, and the caller
                // gets the default RESULT_CANCELED.
                finish();
            }

        });
        // Not exported, so "com.evlarix.login" is heard only from within this app. It is
        // unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginReceiver, new IntentFilter("com.evlarix.login"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginReceiver, new IntentFilter("com.evlarix.login"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate. Leaving it out would leak the receiver with this
        // activity.
        unregisterReceiver(loginReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }
    /**
     * Delivered on the main thread. It only posts message 0, and the handler then sets the result
     * and finishes.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            resultHandler.sendEmptyMessage(0);
        }
    };
}
