/*
 * Shows a new-version prompt built from the launching intent's extras: bindData copies the change
 * text, detail URL, force flag and package list into fields and puts the text on screen. The
 * detail button opens that URL in WebBrowserActivity. The later button posts a notification that
 * reopens this same activity with the change text, URL and package list, then finishes. Back is
 * swallowed by onKeyDown. onCreate must call initViews before bindData, since bindData writes into
 * the views initViews looks up, and setListeners reads the buttons found there.
 */
package com.evlarix.astrolabe.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import app.stat.StatFacade;

import com.evlarix.astrolabe.MyApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import com.evlarix.astrolabe.R;

public class AppUpdateActivity extends Activity {

    public static int sUpdateFlag;
    private String updateChanges;
    private String updateUrl;
    /**
     * Built when the instance is constructed, so MyApplication's instance must already exist by
     * then.
     */
    private String downloadDir = MyApplication.getInstance().getApplicationContext().getExternalFilesDir(null) + "/topappInterlocution/";
    private NotificationManager notificationManager;
    LinearLayout llContent;
    private TextView tvProgress;
    private ProgressBar progressBar;
    private ArrayList<String> updatePackages;
    /**
     * 1 hides the later button; any other value, including 0 when the extra is absent, leaves it
     * visible.
     */
    private int forceUpdate;
    String pageName = "AppUpdateActivity";
    private TextView tvContent;
    private Button btnDetail;
    private Button btnLater;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Portrait is locked on every release except API 26, the same release on which the base
        // activities drop orientation requests for translucent themes.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_app_update);
        initViews();
        bindData();
        setListeners();
    }

    private void bindData() {
        Bundle bundle = getIntent().getExtras();
        // With no extras every field keeps its default: null strings and a force flag of 0.
        if (bundle != null) {
            updateChanges = bundle.getString("updateChanges");
            updateUrl = bundle.getString("updateUrl");
            forceUpdate = bundle.getInt("force_update");
            updatePackages = bundle.getStringArrayList("updatePackages");
        }
        tvTitle.setText("新版本更新内容");
        tvContent.setText(updateChanges);
        if (1 == forceUpdate) {
            btnLater.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        btnDetail.setOnClickListener(v -> openWebPage(v));
        btnLater.setOnClickListener(v -> onLaterClick(v));
    }

    private void initViews() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears any notification that was posted with the launcher icon's resource id as its
        // notification id.
        notificationManager.cancel(R.mipmap.ic_launcher);
        progressBar = findViewById(R.id.progress);
        tvProgress = findViewById(R.id.tv_progress);
        tvContent = findViewById(R.id.content);
        btnDetail = findViewById(R.id.btn_detail);
        btnLater = findViewById(R.id.btn_later);
        llContent = findViewById(R.id.ll_content);
        tvTitle = findViewById(androidx.core.R.id.title);
    }

    private void openWebPage(View v) {
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("url", updateUrl);
        // NO_USER_ACTION keeps onUserLeaveHint from firing on this screen as the browser comes up.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }


    private void onLaterClick(View v) {
        // The notification is posted before finish so the reminder stays after the prompt closes.
        showUpdateNotification();
        finish();
    }

    private void showUpdateNotification() {
        Intent intent = new Intent(AppUpdateActivity.this, AppUpdateActivity.class);
        // NO_HISTORY drops the reopened prompt from the back stack once the user leaves it, and
        // EXCLUDE_FROM_RECENTS keeps it out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        Bundle bundle = new Bundle();
        bundle.putString("updateChanges", updateChanges);
        bundle.putString("updateUrl", updateUrl);
        bundle.putStringArrayList("updatePackages", updatePackages);
        intent.putExtras(bundle);
        PendingIntent pendingIntent = PendingIntent.getActivity(AppUpdateActivity.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = null;
        // 456 is both the channel id, as the string "456", and the notification id, so another
        // later-click replaces the earlier reminder instead of adding a second one.
        final int CHANNEL_ID = 456;
        // Channels exist only from API 26; creating one whose id already exists does not add
        // another, so this can run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String DOWNLOAD_CHANNEL_ID = String.valueOf(CHANNEL_ID);
            NotificationChannel notificationChannel = new NotificationChannel(DOWNLOAD_CHANNEL_ID, "下载提醒通知", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(this, DOWNLOAD_CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        builder.setContentTitle("星盘说升级提醒")
                .setContentText("星盘说有新版本，点击查看详情")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent);
        Notification notification = builder.build();
        notificationManager.notify(CHANNEL_ID, notification);
    }


    @Override
    protected void onPause() {
        super.onPause();
        StatFacade.onPause(getApplicationContext());
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatFacade.onResume(getApplicationContext());
        MobclickAgent.onResume(this);
        // Page timing starts here and ends in onPause under the same pageName, so the two must
        // stay paired.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back keeps the key from closing the prompt; any other key returns false
        // without reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

}
