/*
 * Serves as the base for FragmentActivity screens. onCreate injects the background library, clears
 * a fixed orientation for translucent themes on API 26, and gives any framework action bar present
 * the top_bar_arrow up icon. It also makes the status bar transparent through ImmersionBar and
 * makes sure the RTM client exists and is logged in. onResume resumes statistics and rechecks RTM
 * online status, while onUserLeaveHint marks the app background. One loading dialog and one popup
 * dialog are kept per instance, with showLoading replacing the current loading dialog and
 * dismissLoading clearing it.
 */
package com.evlarix.astrolabe.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.stat.StatFacade;
import stat.util.StatLogger;

import com.gyf.immersionbar.ImmersionBar;
import com.noober.background.BackgroundLibrary;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.utils.DialogUtils2;
import com.evlarix.astrolabe.utils.SettingsStore;
import com.evlarix.astrolabe.utils.rtm.RtmManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;

import org.json.JSONObject;

public class BaseFragmentActivity extends FragmentActivity {
    private Dialog loadingDialog;
    /**
     * Uses BaseActivity's class name, so RTM log lines from both bases carry the same tag.
     */
    private final String tag = BaseActivity.class.getName();
    Dialog popupDialog;

    /**
     * Android 8.0 取消了透明主题加固定方向的方式
     * 否则报错：Only fullscreen opaque activities can request orientation
     * 通过检测当前activity的theme判断是否是透明主题
     */
    private boolean isTranslucent() {
        boolean isTranslucent = false;
        try {
            // Reads the hidden Window styleable array and asks the hidden static
            // ActivityInfo.isTranslucentOrFloating about it; a reflection failure is printed and
            // leaves false.
            TypedArray typedArray = obtainStyledAttributes((int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null));
            Method isTranslucentOrFloating = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            isTranslucentOrFloating.setAccessible(true);
            isTranslucent = (boolean) isTranslucentOrFloating.invoke(null, typedArray);
            isTranslucentOrFloating.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucent;
    }

    /**
     * 清除透明主题加固定方向的方式造成的异常
     */
    @SuppressLint("WrongConstant")
    private boolean clearFixedOrientation() {
        try {
            Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            activityInfoField.setAccessible(true);
            // Resets the private mActivityInfo orientation to unspecified; returns false if
            // reflection fails, a result onCreate ignores.
            ActivityInfo activityInfo = (ActivityInfo) activityInfoField.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfoField.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BackgroundLibrary.inject(this);
        // Must come before super.onCreate, where API 26 throws for a translucent activity with a
        // fixed orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent()) {
            clearFixedOrientation();
        }
        super.onCreate(savedInstanceState);
        // The null check skips bars absent under the theme; the catch covers failures while
        // configuring one.
        if (getActionBar() != null) {
            ActionBar actionBar;
            try {
                actionBar = getActionBar();
                actionBar.setIcon(R.drawable.top_bar_arrow);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            } catch (Exception e) {
            }
        }
        // Runs after super.onCreate; keyboardEnable lets content move for the soft keyboard while
        // the status bar is transparent.
        ImmersionBar.with(this).transparentStatusBar().keyboardEnable(true).init();
        checkLoginStatus();
    }

    /**
     * 如果未初始化则进行初始化
     */
    private void checkLoginStatus() {
        // Client creation, call-manager setup and login run in that order only when the
        // application has no client; the online check runs every time.
        if (MyApplication.getInstance().getRtmClient() == null) {//初始化rtm
            RtmManager.getInstance().createClient();
            RtmManager.getInstance().initCallManager();
            StatLogger.logDebugWithTag(tag, "登录rtm");
            RtmManager.getInstance().loginRtm();
        }
        StatLogger.logDebugWithTag(tag, "检测是否在线并登录");
        RtmManager.getInstance().checkOnlineStatus();
    }

    public boolean isNetworkAvailable() {
        return ApiRequests.isNetworkAvailable(getApplicationContext());
    }

    public boolean hasToken() {
        return SettingsStore.hasToken(getApplicationContext());
    }

    /**
     * Only rechecks online status; onResume calls it each time the screen returns.
     */
    public void reconnect() {
        RtmManager.getInstance().checkOnlineStatus();
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow finishes without a custom transition; super still runs and its result
            // is returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatFacade.onPause(getApplicationContext());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatFacade.onResume(getApplicationContext());
        reconnect();
    }

    /**
     * This and the following wrappers route to showLoading(String) with an empty message, to
     * dismissLoading or to the token check.
     */
    public void showDefaultLoading() {
        showLoading("");
    }

    public void showLoading() {
        showDefaultLoading();
    }

    public void showProgress() {
        showDefaultLoading();
    }

    public void showLoadingDialog(String message) {
        showLoading(message);
    }

    public void dismissProgressDialog() {
        dismissLoading();
    }

    public void hideLoading() {
        dismissLoading();
    }

    public boolean isLoggedIn() {
        return hasToken();
    }

    public JSONObject getIntentJson() {
        return getIntentData();
    }

    public void showLoading(String message) {
        // Dismissing first keeps at most one tracked loading dialog; errors while creating or
        // showing the new one are swallowed.
        dismissLoading();
        try {
            loadingDialog = DialogUtils2.createLoadingDialog(this, message);
            loadingDialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        ((MyApplication) getApplication()).setInBackground(true);
    }

    public void showToast(String text) {
        // Uses the application context and a long duration.
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            try {
                // If dismiss throws, the field stays set and the next call tries again.
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 with a translucent theme the request is dropped, including requests from
        // subclasses; isTranslucent runs its reflection on every call.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent()) {
            //如果调用了则会加固定方向的异常，但是不调用会调用父类的super.setRequestedOrientation
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    public void showDialog(View contentView) {
        // Touching outside cancels it; each call replaces the tracked popup reference.
        popupDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams lp = popupDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.5f; //背景色的亮度
        popupDialog.getWindow().setAttributes(lp);
        popupDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        popupDialog.setContentView(contentView);
        popupDialog.setCanceledOnTouchOutside(true);
        popupDialog.show();
    }

    public int getScreenWidth() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;  // 屏幕宽度（像素）
    }

    //获取链接透传的intent参数
    public JSONObject getIntentData() {
        // Example: intent=%7B%22id%22%3A1%7D in the data URI is decoded by getQueryParameter to
        // {"id":1}, left as is by URLDecoder, and parsed. No data URI gives null, and a missing
        // parameter or bad JSON throws inside the try and gives null.
        Uri intentUri = getIntent().getData();
        if (intentUri != null) {
            String json = intentUri.getQueryParameter("intent");
            try {
                json = URLDecoder.decode(json, "utf-8");
                return new JSONObject(json);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
