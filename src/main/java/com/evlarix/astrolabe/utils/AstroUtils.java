/*
 * Static helpers used across the app for launching deep-link URIs, checking permissions and
 * network, handling the screen and keyboard, and small formatting jobs. Deep links go from openUri
 * or openUriWithReferrer into handleDeepLink, which treats the imchat, voiceaccompany and liveroom
 * hosts specially using PreferenceHelper and MyApplication flags, and otherwise hands off to
 * startUriActivity. The generic launchers (startUriActivity, navigateFragment, handUri) all run
 * parseIntentParam, so an analytics event carried in a URI's intent parameter gets logged. Some
 * static state is shared between calls: the cached tablet check, screen sizes cached per
 * orientation, the last call time read by isRateLimited, and retryCount, which PersonSyncCallback
 * reads and resets.
 */
package com.evlarix.astrolabe.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.hjq.window.EasyWindow;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.activity.LiveRoomActivity;
import com.evlarix.astrolabe.activity.NewImChatActivity;
import com.evlarix.astrolabe.activity.WebBrowserActivity;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.api.parser.SurplusTimeParser;
import com.evlarix.astrolabe.listener.Callback;
import com.evlarix.astrolabe.entity.AstroType;
import com.evlarix.astrolabe.entity.CityEntity;
import com.evlarix.astrolabe.entity.InformationListEntity;
import com.evlarix.astrolabe.entity.Person;
import com.evlarix.astrolabe.entity.StaticCache;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.evlarix.astrolabe.buddies.TokenManager;

public class AstroUtils {
    /**
     * isTabletDevice sets this on its first call, so the aspect-ratio result kept in isTablet is
     * worked out only once per process.
     */
    private static volatile boolean sizeChecked = false;
    private static volatile boolean isTablet = false;
    /**
     * Read once during class initialization from MyApplication.getInstance(), so the first use of
     * any member of this class triggers that lookup; later used for analytics events and the input
     * method service.
     */
    private static final Context appContext = MyApplication.getInstance().getApplicationContext();
    /**
     * Slot 0 holds the real display size in portrait and slot 1 in any other orientation;
     * getRealScreenHeight fills each slot lazily, and nothing here clears them.
     */
    private static volatile Point[] cachedScreenPoints = new Point[2];
    /**
     * Package-visible so PersonSyncCallback can reset it; on a 432 response that class reports the
     * error only once this value exceeds 3.
     */
    static int retryCount = 0;
    /**
     * One of the suffix values that appendSuffix recognizes and appends.
     */
    public static String mainSuffix = "-main";

    public static String w6Suffix = "-w6";

    public static String m3Suffix = "-m3";

    public static String m2Suffix = "-m2";

    public static String m4Suffix = "-m4";


    /**
     * Reads the intent query parameter, which Uri has already percent-decoded, and re-escapes it
     * with encodeIntentParam so the second URLDecoder pass gives back the same text, then parses
     * the result as a JSON object. Returns null when uri is null, when the parameter is missing
     * (the empty result is not valid JSON), or on any parse error.
     */
    public static JSONObject parseIntentParam(Uri uri) {
        if (uri != null) {
            String param = uri.getQueryParameter("intent");

            try {
                String decodeString = URLDecoder.decode(encodeIntentParam(param), "utf-8");
                return new JSONObject(decodeString);
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Launches the URI from a fragment after rewriting birthdayplus to astrolabe, and silently
     * drops postcircle or happybirthday links. A requestCode above 0 is also stored as an extra. A
     * code of 0 starts for result without that extra, and a negative code uses plain
     * startActivity.
     */
    public static void navigateFragment(int requestCode, Fragment fragment, String url) {
        url = url.replace("birthdayplus", "astrolabe");

        if (url == null) {
            return;
        }
        if (url.contains("postcircle") || url.contains("happybirthday")) {

            return;
        }

        Intent intent = new Intent();
        intent.setData(Uri.parse(url));

        // If the embedded intent JSON names a umengEvent, that event is logged, with umengLabel
        // attached when one is present.
        JSONObject intentObject = parseIntentParam(Uri.parse(url));
        if (intentObject != null) {
            String umengEvent = intentObject.optString("umengEvent");
            String umengLabel = intentObject.optString("umengLabel");

            if (!TextUtils.isEmpty(umengEvent)) {
                if (!TextUtils.isEmpty(umengLabel)) {
                    MobclickAgent.onEvent(appContext, umengEvent, umengLabel);
                } else {
                    MobclickAgent.onEvent(appContext, umengEvent);

                }
            }
        }

        if (requestCode > 0) {
            intent.putExtra("requestCode", requestCode);
        }
        if (requestCode >= 0) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivity(intent);
        }
    }


    /**
     * Dispatches on the URI host. imchat opens the chat screen directly. voiceaccompany and
     * liveroom first check the voice state held in PreferenceHelper and MyApplication. Every other
     * host goes straight to startUriActivity.
     */
    public static void handleDeepLink(int requestCode, Activity activity, String url) {
        String host = Uri.parse(url).getHost();
        if ("imchat".equals(host)) {

            JSONObject intentObject = parseIntentParam(Uri.parse(url));
            String r = "";
            String orderId = "";
            String contactId = "";
            if (intentObject != null) {
                orderId = intentObject.optString("orderId");
                contactId = intentObject.optString("contactId");
                r = intentObject.optString("r");
            }
            // When the intent JSON carries no r, the referrer is taken from everything after the
            // last &r= in the fully decoded URL, running to the end of the string; for example
            // ...?id=5&r=home gives home.
            if (TextUtils.isEmpty(r) && url != null) {
                String decodedUrl = null;
                try {
                    decodedUrl = URLDecoder.decode(url.trim(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                r = decodedUrl.substring(decodedUrl.lastIndexOf("&r=") + 3);

            }

            Intent intent = new Intent();


            intent.setClass(activity, NewImChatActivity.class);

            // The contactId from the intent JSON is what the chat screen receives as SessionId.
            intent.putExtra("SessionId", contactId);
            intent.putExtra("r", r);

            // CLEAR_TOP together with SINGLE_TOP reuses an existing chat activity in the task
            // instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else

            {
                activity.startActivity(intent);
            }
        } else if ("voiceaccompany".equals(host)) {
            // A minimized voice chat blocks the call outright. With a minimized live room the URI
            // opens without the confirmation dialog, unless an open room has appReady set; an open
            // room without appReady is first sent the exit broadcast.
            if (PreferenceHelper.getAction().equals("action_chat_min")) {
                Toast.makeText(activity, "您正在语音，无法进行此操作", Toast.LENGTH_LONG).show();
                return;
            } else if (PreferenceHelper.getAction().equals("action_live_min")) {
                if (MyApplication.liveRoomOpen) {
                    if (MyApplication.appReady) {
                        Toast.makeText(activity, "您正在语音，无法进行此操作", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        Intent intent = new Intent("com.evlarix.exitlive");
                        activity.sendBroadcast(intent);
                    }
                }
                startUriActivity(requestCode, activity, url, null, null);
                return;
            }
            // In every other state showVoiceCallConfirm decides whether to ask, and the URI opens
            // only from its confirm click, after any open live room has been told to exit.
            showVoiceCallConfirm(activity, new DialogHelper.ClickListener() {
                @Override
                public void onClick2(int which) {
                    if (MyApplication.liveRoomOpen) {
                        Intent intent = new Intent("com.evlarix.exitlive");
                        activity.sendBroadcast(intent);
                    }
                    startUriActivity(requestCode, activity, url, null, null);
                }
            });
            return;

        } else if ("liveroom".equals(Uri.parse(url).getHost())) {
            // With a minimized live room, the same channel brings LiveRoomActivity forward. A
            // different channel is refused when appReady is set, and otherwise is posted as a
            // changeRoom event carrying the URL. In every case that is not refused, the URI is
            // still passed to startUriActivity afterwards.
            if (PreferenceHelper.getAction().equals("action_live_min")) {
                String mChannel = PreferenceHelper.getChannel();
                String detailChannel = PreferenceHelper.getCurrentChannel();
                if (mChannel.equals(detailChannel)) {
                    Intent intent = new Intent(activity, LiveRoomActivity.class);
                    activity.startActivity(intent);
                } else if (MyApplication.liveRoomOpen) {
                    if (MyApplication.appReady) {
                        Toast.makeText(activity, "您正在语音，无法进行此操作", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        LiveEventBusHelper.postString("changeRoom", url);
                    }
                }
            } else if (PreferenceHelper.getAction().equals("action_chat_min")) {
                Toast.makeText(activity, "您正在语音，无法进行此操作", Toast.LENGTH_LONG).show();
                return;
            }
            startUriActivity(requestCode, activity, url, null, null);
            return;
        } else {
            startUriActivity(requestCode, activity, url, null, null);
        }
    }

    /**
     * Generic launcher. It calls onFailure only for a null activity, rewrites birthdayplus using a
     * string resource, and drops postcircle and happybirthday links without calling either
     * callback method. It then copies the supported extras, logs the analytics event and starts
     * the activity.
     */
    public static void startUriActivity(int requestCode, Activity activity, String uri, HashMap<String, Object> intentParams, SuccessFailureCallback callback) {
        if (activity == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        uri = uri.replace("birthdayplus", activity.getResources().getString(2131821131));
        if (uri.contains("postcircle") || uri.contains("happybirthday")) {

            return;
        }

        try {
            Intent intent = new Intent();

            // Only Integer, String, Long, HashMap and ArrayList values become extras; values of
            // any other type, and null values, are skipped without notice.
            if (intentParams != null) {
                Set<String> keys = intentParams.keySet();
                Iterator<String> iter = keys.iterator();

                while (iter.hasNext()) {
                    String key = iter.next();
                    Object value = intentParams.get(key);
                    if (value instanceof Integer) {
                        intent.putExtra(key, (int) value);
                    } else if (value instanceof String) {
                        intent.putExtra(key, (String) value);
                    } else if (value instanceof Long) {
                        intent.putExtra(key, (long) value);
                    } else if (value instanceof HashMap) {
                        intent.putExtra(key, (HashMap<String, Object>) value);
                    } else if (value instanceof ArrayList) {
                        intent.putExtra(key, (ArrayList) value);
                    }

                }
            }
            intent.setData(Uri.parse(uri));
            JSONObject intentObject = parseIntentParam(Uri.parse(uri));
            if (intentObject != null) {
                String umengEvent = intentObject.optString("umengEvent");
                String umengLabel = intentObject.optString("umengLabel");

                if (!TextUtils.isEmpty(umengEvent)) {
                    if (!TextUtils.isEmpty(umengLabel)) {
                        MobclickAgent.onEvent(appContext, umengEvent, umengLabel);
                    } else {
                        MobclickAgent.onEvent(appContext, umengEvent);

                    }
                }
            }
            // Same requestCode rule as navigateFragment: a positive code adds the extra, zero or
            // above starts for result, and a negative code starts plainly.
            if (requestCode > 0) {
                intent.putExtra("requestCode", requestCode);
            }
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            // Callbacks go through runOnUiThread, so they run on the main thread even when this
            // method is called from another thread.
            if (callback != null) {

                activity.runOnUiThread(() -> callback.onSuccess());

            }
        } catch (Exception e) {
            // Any exception, such as startActivity finding no activity for the URI, shows an
            // upgrade-your-client toast through the application context and reports onFailure.
            e.printStackTrace();
            Toast.makeText(MyApplication.getInstance().getApplicationContext(), "无法处理此动作，请升级您的客户端", Toast.LENGTH_LONG).show();
            if (callback != null) {

                activity.runOnUiThread(() -> callback.onFailure());

            }
        }
    }

    /**
     * Rewrites birthdayplus the same way startUriActivity does and routes through handleDeepLink
     * without a request code, so the host-specific voice and live room checks apply.
     */
    public static void openUri(Activity activity, String uri) {
        uri = uri.replace("birthdayplus", activity.getResources().getString(2131821131));
        handleDeepLink(-1, activity, uri);
    }

    /**
     * Goes straight to startUriActivity, so the extras reach the intent but the imchat,
     * voiceaccompany and liveroom checks are not applied.
     */
    public static void startUriWithParams(Activity activity, String uri, HashMap<String, Object> intentParams) {
        startUriActivity(-1, activity, uri, intentParams, null);
    }

    /**
     * Like openUri, except appendReferrer first adds the r referrer and possibly cityId.
     */
    public static void openUriWithReferrer(Activity activity, String uri, String referrer) {
        uri = uri.replace("birthdayplus", activity.getResources().getString(2131821131));

        handleDeepLink(-1, activity, appendReferrer(uri, referrer));
    }

    // 将已解码的参数中的特殊字符重新转义，使随后的 URLDecoder 解码保持原文
    public static String encodeIntentParam(String key) {
        // Null or empty input gives an empty string.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // % must be replaced first, or the % signs added by the later replacements would be
        // escaped again (+ would end up as %252B). Example: a+b=c becomes a%2Bb%3Dc, which
        // URLDecoder turns back into a+b=c rather than a b=c.
        if (key.contains("%")) {
            key = key.replace("%", "%25");
        }
        if (key.contains("+")) {
            key = key.replace("+", "%2B");
        }
        if (key.contains("/")) {
            key = key.replace("/", "%2F");
        }

        if (key.contains("?")) {
            key = key.replace("?", "%3F");
        }

        if (key.contains("#")) {
            key = key.replace("#", "%23");
        }
        if (key.contains("&")) {
            key = key.replace("&", "%26");
        }
        if (key.contains("=")) {
            key = key.replace("=", "%3D");
        }

        return key;
    }

    /**
     * Below API 23, permissions are granted at install time, so the result is true. From API 23
     * on, every listed permission must be granted, and an empty list also gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.w("Utils", "hasPermissions: API version < M, returning true by default");

            return true;
        }
        for (String permission : permissions) {
            boolean hasPermission = (ContextCompat.checkSelfPermission(context, permission) ==
                    PackageManager.PERMISSION_GRANTED);
            if (!hasPermission) {
                return false;
            }
        }
        return true;
    }

    public interface ActivityCallback {
        void onShown(Activity activity);

        void onHidden(Activity activity);
    }

    /**
     * Does nothing when hasNavigationBar reports no navigation bar; otherwise applies the sticky
     * immersive flags to the decor view.
     */
    public static void setImmersiveMode(Activity activity) {
        if (!hasNavigationBar(activity)) {
            return;
        }
        View rootView = activity.getWindow().getDecorView();
        applyImmersiveFlags(rootView);
    }

    /**
     * A focused view is needed for its window token; with nothing focused, the keyboard is left as
     * it is.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View focusedView = activity.getCurrentFocus();
        if (focusedView != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Hides only while the input method manager reports it is active; the view's application
     * window token picks the window to hide from.
     */
    public static void hideSoftKeyboardForView(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {

            inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Any installed version of the fixed package counts, because getVersionCode returns -1 when
     * the package is not found.
     */
    public static Boolean isWeChatInstalled(Activity activity) {
        return getVersionCode(activity, "com.tencent.mm") > 0;
    }

    public static Boolean isAlipayInstalled(Activity activity) {
        return getVersionCode(activity, "com.eg.android.AlipayGphone") > 0;
    }

    // 按屏幕长宽比（≥1.97）判断，结果只计算一次
    public static boolean isTabletDevice() {
        if (sizeChecked) {
            return isTablet;
        }
        // The flag is set before measuring, so a false result is also cached when no WindowManager
        // is available. Example: a 1080x2160 screen gives 2160/1080 = 2.0, which is at least 1.97,
        // so true; 1080x1920 gives about 1.78, so false.
        sizeChecked = true;
        isTablet = false;
        WindowManager wm = (WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            float maxSize;
            float minSize;
            // Ordering the sides as longer and shorter makes the ratio the same in either
            // orientation.
            if (size.x < size.y) {
                maxSize = size.y;
                minSize = size.x;
            } else {
                maxSize = size.x;
                minSize = size.y;
            }
            if (maxSize / minSize >= 1.97f) {
                isTablet = true;
            }
        }
        return isTablet;
    }

    /**
     * A null context falls back to the application context. The result is true only when the
     * active network reports connected, available and in the CONNECTED state; with no active
     * network or no ConnectivityManager it is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.isAvailable() && info.getState() == NetworkInfo.State.CONNECTED;
        }
        return false;
    }

    public static boolean isActivityInvalid(Activity activity) {

        return (activity == null || activity.isFinishing() || activity.isDestroyed());
    }


    /**
     * Shared by every caller of isRateLimited, so calls from different places throttle one
     * another.
     */
    private static long lastCallTime = 0;

    /**
     * 检查距上次调用的间隔是否小于限制时间。
     *
     * @param rateLimitTime 限制时间，单位为毫秒
     * @return 间隔小于限制时间则返回true，否则记录本次调用时间并返回false
     */
    public static boolean isRateLimited(long rateLimitTime) {
        long currentTime = System.currentTimeMillis();
        // Example: with a 500 ms limit, a call 300 ms after the last recorded one returns true and
        // leaves the time unchanged, so the window still counts from the earlier call; a call 600
        // ms after records the new time and returns false.
        if (currentTime - lastCallTime < rateLimitTime) {
            return true;
        }
        lastCallTime = currentTime;
        return false;
    }

    /**
     * Compares today with a y-m-d string stored under key, using Calendar's 0-based month. Each
     * field is compared on its own, and any one of year, month or day being greater counts as a
     * new day and stores today's value. When nothing is stored yet, it returns false and writes
     * nothing.
     */
    public static boolean isNewDay(String key) {
        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        int currentMonth = cal.get(Calendar.MONTH);
        int currentDay = cal.get(Calendar.DAY_OF_MONTH);

        String todayDate = PreferenceHelper.getDateString(MyApplication.getInstance().getApplicationContext(), key);
        if (!TextUtils.isEmpty(todayDate)) {
            String[] dateArr = todayDate.split("-");
            if (
                    currentYear > Integer.parseInt(dateArr[0]) || currentMonth > Integer.parseInt(dateArr[1]) || (
                            currentDay > Integer.parseInt(dateArr[2])
                    )) {
                String newDate = currentYear + "-" + currentMonth + "-" + currentDay;
                PreferenceHelper.setPreferenceString(MyApplication.getInstance().getApplicationContext(), key, newDate);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * True when the stored user roles contain divination, ask or chat.
     */
    public static boolean isInConsultPage() {
        return PreferenceHelper.getUserRoles().contains("divination") || PreferenceHelper.getUserRoles().contains("ask") || PreferenceHelper.getUserRoles().contains("chat");
    }

    public static boolean areNotificationsEnabled(Context context) {

        return NotificationManagerCompat.from(context).areNotificationsEnabled();

    }

    /**
     * The first check rules out pairs 24 hours or more apart, then dayNumber compares calendar
     * days in tz. Example: in a UTC+8 zone, 15:00 and 17:00 UTC on the same UTC day become 23:00
     * and 01:00 local time, so the result is false.
     */
    public static Boolean isSameDay(Long time1, Long time2, TimeZone tz) {
        Long diff = time1 - time2;
        return diff < 86400000L && diff > -86400000L && AstroUtils.dayNumber(time1, tz).equals(AstroUtils.dayNumber(time2, tz));
    }

    /*繁体中文地区（含台湾、香港、澳门、马来西亚）*/
    public static boolean isTraditionalChineseRegion() {
        Locale locale;
        // On API 24 and later the first entry of the default locale list is used; earlier versions
        // use Locale.getDefault().
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // A match on the display script, the script code, the TW, HK, MO or MY country code, or
        // one of the listed country display names counts as a traditional Chinese region.
        if ("繁體中文".equals(locale.getDisplayScript())) {
            return true;
        } else if ("HANT".equals(locale.getScript())) {
            return true;
        } else if ("TW".equals(locale.getCountry())) {
            return true;
        } else if ("HK".equals(locale.getCountry())) {
            return true;
        } else if ("MO".equals(locale.getCountry())) {
            return true;
        } else if ("MY".equals(locale.getCountry())) {
            return true;
        } else {
            List<String> list = new ArrayList<>();
            list.add("中國");
            list.add("台湾");
            list.add("台灣");
            list.add("香港");
            list.add("澳門");
            list.add("澳门");
            list.add("馬來西亞");
            list.add("马来西亚");
            list.add("中國");
            return list.contains(locale.getDisplayCountry());
        }

    }


    /**
     * Serializes the map to JSON and URL-encodes it as UTF-8; it returns an empty string only if
     * UTF-8 encoding throws.
     */
    public static String encodeMap(HashMap<String, Object> paramsMap) {
        JSONObject jsonObject = new JSONObject(paramsMap);

        try {
            return URLEncoder.encode(jsonObject.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Shifts the UTC millis by the zone offset at that instant and divides by 86,400,000, which
     * numbers whole local days since the epoch. Example: a +8 h offset moves 20:00 UTC to 04:00 of
     * the next day number.
     */
    private static Long dayNumber(Long time, TimeZone tz) {
        return (tz.getOffset(time) + time) / 86400000L;
    }


    /**
     * Acts only when the URL has no non-blank r parameter. It appends r after ? or &, depending on
     * whether the URL already contains ?. It also adds the stored user city code as cityId when
     * that code is non-zero and no cityId is present. Example: page?id=3 with referrer home and
     * city 42 becomes page?id=3&r=home&cityId=42. The referrer is appended as given, without
     * encoding.
     */
    public static String appendReferrer(String url, String referrer) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);

        Uri uri = Uri.parse(url);
        if (StringUtil.isBlank(uri.getQueryParameter("r"))) {
            if (url.contains("?")) {
                sb.append("&r=");
                sb.append(referrer);
            } else {
                sb.append("?r=");
                sb.append(referrer);
            }

            CityEntity cityEntity = PreferenceHelper.getUserCity(MyApplication.getInstance().getApplicationContext());
            if (cityEntity.getCode() != 0 && StringUtil.isBlank(uri.getQueryParameter("cityId"))) {
                sb.append("&cityId=");
                sb.append(cityEntity.getCode());
            }
        }

        return sb.toString();
    }

    /**
     * Does nothing if the package is not installed or has no launcher activity; otherwise starts,
     * by explicit component, the first launcher activity the package manager returns.
     */
    public static void launchInstalledApp(Activity activity, String pkg) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return;
        }

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageInfo.packageName);

        List<ResolveInfo> resolveInfoList = activity.getPackageManager()
                .queryIntentActivities(resolveIntent, 0);

        Iterator<ResolveInfo> iterator = resolveInfoList.iterator();
        if (!iterator.hasNext()) {
            return;
        }
        ResolveInfo resolveinfo = iterator.next();
        if (resolveinfo != null) {
            String packageName = resolveinfo.activityInfo.packageName;
            String className = resolveinfo.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            ComponentName cn = new ComponentName(packageName, className);

            intent.setComponent(cn);
            activity.startActivity(intent);
        }
    }

    // 系统配置决定默认值，qemu.hw.mainkeys 为 "1"/"0" 时覆盖
    public static boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = false;
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // SystemProperties is reached through reflection, and any failure there leaves the
            // value taken from the resource.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }


    /**
     * Invalid JSON is logged and gives an empty list, since the array constructor throws before
     * the loop starts.
     */
    public static ArrayList<AstroType> parseAstroTypes(String json) {
        ArrayList<AstroType> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                AstroType astroType = new AstroType();
                JSONObject typeObject = jsonArray.optJSONObject(i);
                astroType.setType(typeObject.optString("type"));
                astroType.setName(typeObject.optString("name"));
                list.add(astroType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Guards run in order. No network, an active voice call (appReady) or an open live room each
     * end the flow early, the last one with a dialog asking to leave the room. Next the microphone
     * permission is requested with request code 10; if it is not yet granted, the method stops and
     * the user has to retry. Finally it fetches the free voice time and, while the activity is not
     * finishing, shows the call dialog whose confirm button runs listener.
     */
    public static void showVoiceCallConfirm(Activity activity, DialogHelper.ClickListener listener) {

        // Confirm action for the leave-live-room dialog: it broadcasts the exit request while a
        // room is open, then forwards to listener.
        DialogHelper.ClickListener cancelListener = new DialogHelper.ClickListener() {
            @Override
            public void onClick2(int which) {
                if (MyApplication.liveRoomOpen) {
                    if (activity != null) {
                        Intent intent = new Intent("com.evlarix.exitlive");
                        activity.sendBroadcast(intent);
                    }
                }
                listener.onClick2(which);
            }
        };

        if (!isNetworkAvailable(activity)) {
            Toast.makeText(activity, "无网络，请联网后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        if (MyApplication.appReady) {
            Toast.makeText(activity, "有正在进行的语音，语音结束再拨打~", Toast.LENGTH_SHORT).show();
            return;
        }
        if (MyApplication.liveRoomOpen) {
            DialogUtils.showMessageWithNegative(activity, "提示", "确定要退出畅聊室语音吗？", "确定", cancelListener, "取消", null);
            return;
        }
        boolean audioGranted = requestPermissions(activity, 10, Manifest.permission.RECORD_AUDIO);
        if (!audioGranted) {
            Toast.makeText(activity, "请先授予星盘说访问麦克风权限后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        new ServiceHolder().getService().getFreeVoiceTime()

                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (activity.isFinishing() || jsonObject == null) {
                            return;
                        }
                        try {

                            SurplusTimeParser surplusTimeParser = new SurplusTimeParser();
                            // The total is in seconds and is floored to whole minutes, so 150
                            // gives 2; anything under 60 seconds counts as no free time and shows
                            // the plain confirm message.
                            int leftMin = surplusTimeParser.parse(jsonObject.toString()).getTotal() / 60;
                            String message;
                            if (leftMin > 0) {
                                message = "您有" + leftMin + "分钟免费语音时长可用，确认语音吗？";
                            } else {
                                message = "确认呼叫咨询师吗？";
                            }
                            // With a null listener no dialog is shown at all.
                            if (listener != null) {
                                DialogUtils.showMessageWithNegative(activity, "提示", message, "呼叫", listener, "取消", null);
                            }


                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onFailure(ApiException exception) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Reads the astro_list entry as a JSON array string and maps each object element to an
     * InformationListEntity. Elements that are not objects are skipped, and malformed JSON is
     * rethrown as a RuntimeException.
     */
    public static ArrayList<InformationListEntity> parseInformationList(HashMap<String, String> paramMap) {
        String data = paramMap.get("astro_list").toString();
        ArrayList<InformationListEntity> list = new ArrayList<>();
        JSONArray fullPersons = null;
        if (data != null) {
            try {
                fullPersons = new JSONArray(data);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        if (!TextUtils.isEmpty(fullPersons.toString())) {
            for (int i = 0; i < fullPersons.length(); i++) {
                JSONObject persondata = fullPersons.optJSONObject(i);
                if (persondata != null) {
                    InformationListEntity informationListEntity = new InformationListEntity();
                    informationListEntity.setPefect_id(persondata.optInt("pefect_id"));
                    informationListEntity.setBirthday(persondata.optString("birthday"));
                    informationListEntity.setName(persondata.optString("name"));
                    informationListEntity.setSex(persondata.optInt("sex"));
                    informationListEntity.setCity(persondata.optString("city"));
                    informationListEntity.setNow_city(persondata.optString("now_city"));
                    informationListEntity.set_natal(persondata.optInt("is_natal"));
                    informationListEntity.setLng(persondata.optString("lng"));
                    informationListEntity.setLat(persondata.optString("lat"));
                    informationListEntity.setTime_zone(persondata.optString("time_zone"));
                    informationListEntity.setNow_lng(persondata.optString("now_lng"));
                    informationListEntity.setNow_lat(persondata.optString("now_lat"));
                    list.add(informationListEntity);
                }
            }
        }
        return list;
    }

    /**
     * Used by startUriActivity; neither method is called when the URI is dropped as a postcircle
     * or happybirthday link.
     */
    public interface SuccessFailureCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Returns true only when everything is already granted. Otherwise it requests just the missing
     * permissions and returns false at once; the user's answer arrives later in the activity's
     * permission result callback with requestCode.
     */
    public static boolean requestPermissions(Activity activity, int requestCode, String... permissions) {
        List<String> nonGrantedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            boolean hasPermission = AstroUtils.hasPermissions(activity,
                    permission);
            if (!hasPermission) {
                nonGrantedPermissions.add(permission);
            }
        }


        if (nonGrantedPermissions.size() > 0) {
            ActivityCompat.requestPermissions(activity,
                    nonGrantedPermissions.toArray(new String[nonGrantedPermissions.size()]),
                    requestCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * -1 means the package is not installed or the lookup failed for any other reason.
     */
    private static int getVersionCode(Context context, String packageName) {
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(
                    packageName, 0).versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * Truncates rather than rounds: 10 dp at density 2.75 gives 27.5 and returns 27. A null
     * context falls back to the application context.
     */
    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            context = MyApplication.getInstance().getApplicationContext();
        }

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The same dp conversion, but the float result is not truncated and a null context has no
     * fallback.
     */
    public static float getScale(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Pushes the current default Locale into the application resources' configuration. On API 24
     * and later it also makes that locale the only entry of the default LocaleList. The context
     * returned by createConfigurationContext is not kept, so the final updateConfiguration call is
     * what changes the app resources.
     */
    public static void updateLocale(Context context) {
        Context appContext = context.getApplicationContext();
        Resources resources = appContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        Locale current = Locale.getDefault();
        configuration.locale = current;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(current);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            appContext.createConfigurationContext(configuration);
            Locale.setDefault(current);
        }
        resources.updateConfiguration(configuration, dm);
    }

    /**
     * Drops the fraction only for whole values: 3.0 gives 3 and 3.5 gives 3.5. Other values go
     * through String.valueOf(double), so very large or very small ones may come out in exponent
     * form.
     */
    public static String formatDouble(double value) {
        if ((Math.round(value) - value) == 0) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    /**
     * Hides the status and navigation bars and lays content out behind them; the sticky flag lets
     * a swipe show the bars for a moment before they hide again.
     */
    public static void applyImmersiveFlags(View rootView) {
        if (rootView == null) {
            return;
        }
        int flags =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        rootView.setSystemUiVisibility(flags);

    }

    /**
     * Keeps at most two decimals and drops trailing zeros, rounding half-even: 1.5 gives 1.5, 2.0
     * gives 2, and 1.236 gives 1.24.
     */
    public static String formatDecimal(double value) {
        DecimalFormat df = new DecimalFormat("0.##");
        return df.format(value);
    }

    /**
     * Reads TabLayout's private slidingTabIndicator field by reflection and gives each tab view
     * equal weight, zero padding and the given left and right margins. Only tabs that already
     * exist are changed, so call it after the tabs are added.
     */
    public static void setTabMargins(TabLayout tabLayout, int startOffset, int endOffset) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = startOffset;
            params.rightMargin = endOffset;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Context-based launcher. It rewrites birthdayplus, appends the referrer, drops postcircle and
     * happybirthday links, logs the intent's analytics event and calls startActivity. It takes no
     * request code or callbacks, and on failure only shows the upgrade toast.
     */
    public static void handUri(int requestCode, Context context, String uri, String referrer) {
        uri = uri.replace("birthdayplus", context.getResources().getString(2131821131));

        uri = appendReferrer(uri, referrer);
        if (uri.contains("postcircle") || uri.contains("happybirthday")) {

            return;
        }
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(uri));
            JSONObject intentObject = parseIntentParam(Uri.parse(uri));
            if (intentObject != null) {
                String umengEvent = intentObject.optString("umengEvent");
                String umengLabel = intentObject.optString("umengLabel");

                if (!TextUtils.isEmpty(umengEvent)) {
                    if (!TextUtils.isEmpty(umengLabel)) {
                        MobclickAgent.onEvent(context, umengEvent, umengLabel);
                    } else {
                        MobclickAgent.onEvent(context, umengEvent);

                    }
                }
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MyApplication.getInstance().getApplicationContext(), "无法处理此动作，请升级您的客户端", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Builds a login link whose redirect parameter is the appeal page, with the device and app
     * details as its query.
     */
    public static String buildAppealUrl(String model, String sys_version, String app_version, String channel) {
        String authUrl = "https://app.example/user/login?redirect=";

        String url = "https://app.example/askPosts/abroad/appeal";
        // The values are inserted into the redirect link as given; the whole redirect link is then URL-encoded.
        return authUrl + Uri.encode(url + "?model=" + model + "&sys_version=" + sys_version +
                "&app_version=" + app_version + "&channel=" + channel);
    }

    /**
     * Replaces a URLSpan so that a tap opens the URL in WebBrowserActivity, and tints the link
     * with a color resource.
     */
    private static class UrlClickSpan extends ClickableSpan {


        private Context context;
        private String url;

        UrlClickSpan(String url, Context context) {
            this.context = context;
            this.url = url;
        }


        @Override
        public void onClick(View widget) {
            // 点击链接后在内置浏览器中打开
            Log.i("linkspan", url);
            Intent intent = new Intent(context,
                    WebBrowserActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // 设置链接颜色
            ds.setColor(ContextCompat.getColor(context, 2131099750));
        }

    }

    /**
     * Undoes applyImmersiveFlags so the bars show again, but keeps LAYOUT_FULLSCREEN, so content
     * stays laid out behind the status bar.
     */
    public static void applyVisibleFlags(View rootView) {
        if (rootView == null) {
            return;
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        rootView.setSystemUiVisibility(flags);
    }

    /**
     * Fetches the audit flags and caches them, each flag being true when the server sends "0". A
     * failed request stores auditing as false with the raw status "1". On success, status,
     * circle_status, live_status and astro_status are read unconditionally, while
     * app_feedback_status and chat_status are updated only when present.
     */
    public static void fetchUserStatus() {
        new ServiceHolder().getService().getAuditingStatus()

                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onFailure(ApiException exception) {
                        PreferenceHelper.setAuditingStatus(false);
                        PreferenceHelper.setAuditingStatusOnly("1");
                    }

                    @Override
                    public void onSuccess(JsonObject beanData) {
                        if (beanData == null) {
                            return;
                        }
                        PreferenceHelper.setAuditingStatus(beanData.get("status").getAsString().equals("0"));
                        PreferenceHelper.setAuditingStatusOnly(beanData.get("status").getAsString());
                        StaticCache.circleStatus = beanData.get("circle_status").getAsString();
                        StaticCache.liveStatus = beanData.get("live_status").getAsString().equals("0");
                        if (beanData.has("app_feedback_status")) {
                            StaticCache.appFeedbackStatus = beanData.get("app_feedback_status").getAsString().equals("0");
                        }
                        StaticCache.astroStatus = beanData.get("astro_status").getAsString().equals("0");
                        if (beanData.has("chat_status")) {
                            StaticCache.chatStatus = beanData.get("chat_status").getAsString().equals("0");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public static void logUmengEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    /**
     * Reads the metrics of the default display from the context's window manager; a 3x screen, for
     * example, reports 480.
     */
    public static int getScreenDensityDpi(Context context) {
        int screenDensityDpi = 0;
        WindowManager windowManager = null;
        Display display = null;
        DisplayMetrics displayMetrics = null;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        screenDensityDpi = displayMetrics.densityDpi;

        return screenDensityDpi;
    }

    public static void logUmengEventWithLabel(Context context, String event, String label) {
        MobclickAgent.onEvent(context, event, label);
    }

    /**
     * Width in pixels from getMetrics, which can leave out system decoration areas, unlike the
     * real size used by getRealScreenHeight.
     */
    public static int getScreenWidth(Context context) {
        int screenWidth = 0;
        WindowManager windowManager = null;
        Display display = null;
        DisplayMetrics displayMetrics = null;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;

        return screenWidth;
    }

    /**
     * Counterpart of setImmersiveMode, with the same navigation bar check.
     */
    public static void clearImmersiveMode(Activity activity) {
        if (!hasNavigationBar(activity)) {
            return;
        }
        View rootView = activity.getWindow().getDecorView();
        applyVisibleFlags(rootView);
    }

    /**
     * Shows the message in a floating window at the top of the current activity for 5000 ms using
     * a layout resource; with no current activity, it does nothing.
     */
    public static void showEasyToast(String message) {
        Activity currentActivity = ActivityStack.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        EasyWindow.with(ActivityStack.getInstance().getCurrentActivity())

                .setContentView(2131493328)

                .setGravity(Gravity.TOP)

                .setText(message)

                .setDuration(5000)

                .setAnimStyle(android.R.style.Animation_Translucent)

                .show();
    }

    public static String trimTrailingZeros(String number) {
        // Only strings with a dot after the first character are trimmed. Example: 12.500 becomes
        // 12.5 and 3.00 becomes 3, while 100 is left alone because it has no dot.
        if (number.indexOf(".") > 0) {
            //正则表达
            number = number.replaceAll("0+?$", "");//去掉后面无用的零
            number = number.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
        }
        return number;
    }

    /**
     * Returns 0 only when no context can be obtained; otherwise it gives the default display's
     * height from the window manager.
     */
    private static int getDisplayHeight(Context context) {
        if (context == null) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        if (context == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }

    /**
     * Acts only when the text is already Spannable. It copies the text, clears every span on the
     * copy, then puts a UrlClickSpan over each former URLSpan range, so other styling spans on the
     * text are lost.
     */
    public static void makeLinksClickable(Context context, TextView mtTextView) {
        mtTextView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = mtTextView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) mtTextView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();//should clear old spans
            for (URLSpan url : urls) {
                UrlClickSpan myURLSpan = new UrlClickSpan(url.getURL(), context);
                style.setSpan(myURLSpan, sp.getSpanStart(url),
                        sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            mtTextView.setText(style);
        }
    }

    /**
     * Appends suffix only when it equals the m2, m3, m4 or main value; any other value returns
     * name unchanged. Example: chart with -m3 gives chart-m3.
     */
    public static String appendSuffix(String name, String suffix) {
        if (suffix.equals(m2Suffix)) {
            return name + m2Suffix;
        }
        if (suffix.equals(m3Suffix)) {
            return name + m3Suffix;
        }
        if (suffix.equals(m4Suffix)) {
            return name + m4Suffix;
        }
        if (suffix.equals(mainSuffix)) {
            return name + mainSuffix;
        }
        return name;
    }


    /**
     * Opening uses SHOW_FORCED, so the keyboard can stay up until it is hidden explicitly; closing
     * happens only while the manager is active.
     */
    public static void toggleSoftKeyboard(View view, boolean isOpen) {

        InputMethodManager inputMethodManager = (InputMethodManager) appContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (isOpen) {
            inputMethodManager.showSoftInput(view,InputMethodManager.SHOW_FORCED);
        } else {
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }
        }
    }

    /**
     * Uses the Notification.Builder constructor that takes no channel, and sets a fixed small icon
     * and the current time as the timestamp.
     */
    public static Notification.Builder buildNotification(Context context, String title, String content, boolean autoCancel, PendingIntent pendingIntent) {
        Notification.Builder builder = new Notification.Builder(context);

        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(autoCancel);
        builder.setSmallIcon(2131623936);
        builder.setWhen(System.currentTimeMillis());
        return builder;
    }

    /**
     * Obtains a token first; PersonSyncCallback then uploads a local photo if needed, sends the
     * profile, and reports to callback.
     */
    public static void syncPerson(Activity activity, Person person,
                                  Callback<RequestPayload> callback) {
        TokenManager.getInstance().getToken(new PersonSyncCallback(callback, person, activity));
    }

    /**
     * Reads only the bounds, without decoding pixels, and fits the image into a 400 by 400 box
     * while keeping its aspect ratio. Example: 800x1200 gives scale 1.5, first 400x600, then
     * clamped to 400 high and about 266.67 wide.
     */
    public static HashMap<String, Float> getImageScale(Context context, String imagePath) {
        HashMap<String, Float> scaleMap = new HashMap<String, Float>();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        float scale = (float) height / (float) width;
        float originalSize = 400;
        float outputX = originalSize;
        float outputY = outputX * scale;
        if (outputY > originalSize) {
            outputY = originalSize;
            outputX = originalSize / scale;
        }
        scaleMap.put("scale", scale);
        scaleMap.put("outputX", outputX);
        scaleMap.put("outputY", outputY);
        return scaleMap;
    }

    /**
     * Both ends are included: flooring Math.random() times (max-min+1) spans 0 to max-min.
     * Example: min 3 and max 5 returns 3, 4 or 5.
     */
    public static int randomInt(int min, int max) {
        double random = Math.random();
        random = Math.floor(random * (max - min + 1)) + min;
        return (int) random;
    }

    /**
     * Pads each field to two digits and shows hours only from 3600 seconds up. Example: 75 gives
     * 01 : 15, and 3725 gives 01 : 02 : 05.
     */
    public static String formatDuration(int second) {

        String m = "";
        String s = "";
        String h = "";
        int m_index;
        int s_index;
        int h_index = second / 3600;
        int rest_second;
        if (h_index >= 10) {
            h = h_index + "";

        } else {
            h = "0" + h_index;
        }
        rest_second = second - h_index * 3600;
        m_index = rest_second / 60;
        if (m_index >= 10) {
            m = m_index + "";

        } else {
            m = "0" + m_index;
        }
        rest_second = rest_second - m_index * 60;
        s_index = rest_second;
        if (s_index >= 10) {
            s = s_index + "";

        } else {
            s = "0" + s_index;
        }

        if (second >= 3600) {
            return h + " : " + m + " : " + s;
        }
        return m + " : " + s;
    }

    /**
     * Looks up a drawable by name in the app package at runtime, returning 0 when no such drawable
     * exists.
     */
    public static int getDrawableId(String value) {
        Context context = MyApplication.getInstance().getApplicationContext();
        return context.getResources().getIdentifier(value, "drawable", context.getPackageName());
    }

    /**
     * Tall screens, as judged by isTabletDevice, use the cached real size, which includes the
     * system bars; all other screens use the display height.
     */
    public static int getScreenHeightCompat(Context context) {
        if (!isTabletDevice()) {
            return getDisplayHeight(context);
        } else {
            return getRealScreenHeight(context);
        }
    }

    /**
     * Caches one real size per orientation, so portrait and landscape are each measured only once;
     * if no WindowManager is found, it falls back to getScreenHeightCompat.
     */
    private static int getRealScreenHeight(Context context) {
        int orientation;
        if (context != null) {
            orientation = context.getResources().getConfiguration().orientation;
        } else {
            orientation = MyApplication.getInstance().getResources().getConfiguration().orientation;
        }
        // Portrait uses slot 0; landscape and an undefined orientation share slot 1.
        int index = orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : 1;
        if (cachedScreenPoints[index] == null) {
            WindowManager wm;
            if (context != null) {
                wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            } else {
                wm = (WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
            }
            if (wm == null) {
                return getScreenHeightCompat(context);
            }
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            cachedScreenPoints[index] = point;
        }
        return cachedScreenPoints[index].y;
    }

    /**
     * Width counterpart of getDisplayHeight, with the same context fallback.
     */
    public static int getDisplayWidth(Context context) {
        if (context == null) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        if (context == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        return display.getWidth();

    }

    /**
     * Reads the platform status_bar_height dimension by name and returns 0 when that resource is
     * not found.
     */
    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        int height = 0;

        if (resourceId > 0) {
            height = activity.getResources().getDimensionPixelSize(resourceId);
        }

        return height;
    }

    /**
     * The context argument is ignored and a fixed style resource is returned, as getDialogStyleAlt
     * also does.
     */
    public static int getDialogStyle(Context context) {
        return 2130772055;
    }

    public static int getNoPadding(Context context) {
        return 0;
    }

    public static int getDialogStyleAlt(Context mContext) {
        return 2130772054;
    }

    public static int getNoOffset(Context mContext) {
        return 0;
    }
}
