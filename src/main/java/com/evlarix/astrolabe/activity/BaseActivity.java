/*
 * Serves as the base for AppCompat screens. onCreate injects the background library, clears a
 * fixed orientation for translucent themes on API 26, and enables the framework action bar's up
 * button. It then makes sure the RTM client exists and is logged in, and registers the shared
 * TarotShareHelper. onResume marks the app foreground, resumes analytics, rechecks RTM online
 * status and hands the helper to the visible screen, while onUserLeaveHint marks the app
 * background. One loading dialog and one popup dialog are kept per instance: the showLoading
 * family replaces the current loading dialog, dismissLoading clears it, and onDestroy closes a
 * popup that is still showing.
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

import app.stat.StatFacade;
import stat.util.StatLogger;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.noober.background.BackgroundLibrary;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.DialogUtils2;
import com.evlarix.astrolabe.utils.SettingsStore;
import com.evlarix.astrolabe.utils.TarotShareHelper;
import com.evlarix.astrolabe.utils.rtm.RtmManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    /**
     * Null when no loading dialog is tracked; showLoading and dismissLoading are its only writers.
     */
    private Dialog loadingDialog;
    /**
     * Set by showDialog; onDestroy dismisses it if it is still showing.
     */
    Dialog popupDialog;
    private final String tag = BaseActivity.class.getName();

    /**
     * Android 8.0 取消了透明主题加固定方向的方式
     * 否则报错：Only fullscreen opaque activities can request orientation
     * 通过检测当前activity的theme判断是否是透明主题
     */
    private boolean isTranslucent() {
        boolean isTranslucent = false;
        try {
            // Reads the hidden Window styleable array and passes the theme's values to the hidden
            // static ActivityInfo.isTranslucentOrFloating, hence invoke with a null receiver.
            TypedArray typedArray = obtainStyledAttributes((int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null));
            Method isTranslucentOrFloating = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            isTranslucentOrFloating.setAccessible(true);
            isTranslucent = (boolean) isTranslucentOrFloating.invoke(null, typedArray);
            isTranslucentOrFloating.setAccessible(false);
        } catch (Exception e) {
            // Any reflection failure is printed and leaves false, so callers then treat the theme
            // as opaque.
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
            // Resets the private mActivityInfo orientation to unspecified; returns true on success
            // and false if reflection fails, and onCreate ignores the result.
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
        // Runs before super.onCreate so it is in place before any layout is inflated.
        BackgroundLibrary.inject(this);
        // The reset must come before super.onCreate, which is where API 26 throws for a
        // translucent activity with a fixed orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent()) {
            clearFixedOrientation();
        }
        super.onCreate(savedInstanceState);
        ActionBar actionBar;
        try {
            // This is the framework action bar, which can be null under an AppCompat theme; the
            // resulting exception is swallowed and setup is skipped.
            actionBar = getActionBar();
            getActionBar().setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        } catch (Exception e) {
        }
        checkLoginStatus();
        // Registered here. onResume hands the helper the shown activity, and only the activity it
        // holds unregisters in onDestroy.
        TarotShareHelper.Companion.getInstance().setActivity(this);
        TarotShareHelper.Companion.getInstance().register();
    }


    private void checkLoginStatus() {
        // The client is created, its call manager set up and login started, in that order, only
        // when the application holds no client; the online check below runs either way.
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
     * Only rechecks online status and never creates a client; onResume calls it each time the
     * screen returns.
     */
    public void reconnect() {
        RtmManager.getInstance().checkOnlineStatus();
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Exit animations take the AppUtils offset and padding values as the enter and exit
        // animation resources, applied right after finish.
        overridePendingTransition(AppUtils.getDefaultOffset(getApplicationContext()), AppUtils.getDefaultPadding(getApplicationContext()));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here avoids leaking the popup's window once the activity is gone.
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
        // A screen resumed later may already hold the helper via setActivity, so an older screen's
        // destroy must not unregister it.
        if (TarotShareHelper.Companion.getInstance().getActivity() == this) {
            TarotShareHelper.Companion.getInstance().unregister();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // The up arrow exits with the same animation as back; super still runs and its result
            // is returned.
            overridePendingTransition(AppUtils.getDefaultOffset(getApplicationContext()), AppUtils.getDefaultPadding(getApplicationContext()));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatFacade.onPause(getApplicationContext());
        MobclickAgent.onPause(this);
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
        // Clears the background flag that onUserLeaveHint sets when the user leaves the app.
        MyApplication.getInstance().setInBackground(false);
        StatFacade.onResume(getApplicationContext());
        MobclickAgent.onResume(this);
        reconnect();
        TarotShareHelper.Companion.getInstance().setActivity(this);
    }

    /**
     * This and the following wrappers route to showLoading(String) with an empty message, to
     * dismissLoading, to showToast or to the token check.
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

    public void showToast4(String text) {
        showToast(text);
    }

    public boolean isLoggedIn() {
        return hasToken();
    }

    public boolean isNetworkReady() {
        return hasToken();
    }

    public JSONObject getIntentJson() {
        return getIntentData();
    }

    public void showLoading(String message) {
        // No dialog is shown for a finishing activity, whose window may already be going away.
        if (isFinishing()) return;
        try {
            dismissLoading();
            if (loadingDialog != null)
                loadingDialog.dismiss();
            // Any exception while creating or showing is swallowed, so callers get no signal of
            // failure.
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
        // The application context keeps the toast from holding on to this activity.
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text, int length) {
        Toast.makeText(getApplicationContext(), text, length).show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
                // If dismiss throws, the field stays set and the next call tries again.
                loadingDialog = null;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // isTranslucent repeats its reflection on each call here. On API 26 with such a theme the
        // request is dropped, including requests from subclasses.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent()) {
            //如果调用了则会加固定方向的异常，但是不调用会调用父类的super.setRequestedOrientation
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    public void showDialog(View contentView) {
        // Touching outside cancels it; only the latest popup is tracked for onDestroy.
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
        // Example: a data URI carrying intent=%7B%22id%22%3A1%7D yields {"id":1} from
        // getQueryParameter, URLDecoder leaves it unchanged, and the JSONObject has id 1; a
        // missing parameter or bad JSON throws inside the try and gives null.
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
