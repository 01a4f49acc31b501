/*
 * Base activity for the app's main screens. In onCreate it installs the background library hook.
 * On Android 8.0 with a translucent theme, it clears any fixed orientation before the framework
 * checks it. It then sets up the white, dark-font immersive status bar and makes sure an RTM
 * client exists and is logged in. Each onResume re-checks the RTM online status, and subclasses
 * get helpers for analytics events, opening URLs and reading login state.
 */
package com.evlarix.astrolabe.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.evlarix.astrolabe.R;
import com.noober.background.BackgroundLibrary;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.utils.rtm.RtmManager;
import com.umeng.analytics.MobclickAgent;
import stat.util.StatLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class BaseMainActivity extends AppCompatActivity {
    /**
     * The tag is the name of BaseActivity, not this class, so debug lines logged here appear under
     * that name.
     */
    private final String activityTag = BaseActivity.class.getName();

    /**
     * Event IDs already sent through reportEventOnce by this instance. It lives in memory only and
     * starts empty whenever the activity is recreated.
     */
    ArrayList<String> reportedEvents = new ArrayList<>();

    /**
     * Uses reflection to overwrite the private mActivityInfo of Activity so its orientation
     * becomes unspecified. Any reflection failure is printed and returns false, leaving the
     * orientation unchanged.
     */
    private boolean clearFixedOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates the client, initialises the call manager and logs in only when the application holds
     * no RTM client yet. The online check runs on every call.
     */
    private void checkLoginStatus() {

        if (MyApplication.getInstance().getRtmClient() == null) {

            RtmManager.getInstance().createClient();

            RtmManager.getInstance().initCallManager();
            StatLogger.logDebugWithTag(activityTag, "登录rtm");
            RtmManager.getInstance().loginRtm();

        }
        StatLogger.logDebugWithTag(activityTag, "检测是否在线并登录");
        RtmManager.getInstance().checkOnlineStatus();
    }

    /**
     * Reads the internal Window styleable array and resolves it against this activity's theme. It
     * then calls the hidden static ActivityInfo.isTranslucentOrFloating on the result. Any
     * failure, such as a missing hidden API, yields false.
     */
    private boolean isTranslucentTheme() {
        boolean result = false;
        try {
            Class<?> styleClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleClass.getField("Window");
            int[] windowStyleable = (int[]) windowField.get(null);

            TypedArray ta = obtainStyledAttributes(windowStyleable);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            result = (boolean) method.invoke(null, ta);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void checkOnlineStatus() {

        RtmManager.getInstance().checkOnlineStatus();
    }

    public void reportEvent(String eventID) {
        MobclickAgent.onEvent(getApplicationContext(), eventID);
    }

    /**
     * Skips duplicates for this instance's lifetime. Calling it twice with "x" sends "x" once, and
     * the ID is recorded only after reportEvent returns.
     */
    public void reportEventOnce(String eventID) {
        if (reportedEvents.contains(eventID)) {
            return;
        }
        reportEvent(eventID);
        reportedEvents.add(eventID);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This hook and the orientation clearing run before super.onCreate, because Android 8.0
        // rejects a fixed orientation on translucent or floating activities during that call.
        BackgroundLibrary.inject(this);
        // Matches API 26 exactly; 8.1 and later take the normal path.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentTheme()) {
                clearFixedOrientation();
            }
        }
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true)
                .keyboardEnable(true).init();
        checkLoginStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkOnlineStatus();
    }

    /**
     * The intent carries only data and no explicit action. Any exception from startActivity, such
     * as no matching activity, is swallowed without feedback.
     */
    public void openUrl(String url) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        } catch (Exception e) {

        }

    }


    /**
     * On API 26 with a translucent theme, the request is dropped, so the orientation clearing in
     * onCreate is not undone.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentTheme()) {
                // translucent activities on Android 8.0 ignore orientation requests
            } else {
                super.setRequestedOrientation(requestedOrientation);
            }
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    public boolean isUserLoggedIn() {
        return MyApplication.getInstance().isLoggedIn();
    }

}
