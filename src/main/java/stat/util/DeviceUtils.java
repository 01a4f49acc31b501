/*
 * Static helpers that read device, network, package and channel facts from Android system
 * services, build properties and the app manifest, and turn them into the strings and numbers that
 * statistics fields hold. Several return "" or 0 when a value can't be read. getUdid combines a
 * few of them with stored values into an MD5 hex digest, and getNetworkType combines the telephony
 * type with a Wi-Fi check.
 */
package stat.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.utils.ChannelUtils;
import com.evlarix.astrolabe.utils.DeviceInfoUtil;
import com.evlarix.astrolabe.utils.PreferenceHelper;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;

public class DeviceUtils {

    public static boolean hasPermission(Context context, String permission) {
        // Checks this app's own package; true only for PERMISSION_GRANTED.
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getAndroidId(Context context) {
        // Settings.Secure.getString can return null when the value is missing; getUdid caches the
        // result through PreferenceHelper.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getChannel(Context context) {
        String ccode = ChannelUtils.getChannel(context);
        // A null channel falls back to a fixed default code, while an empty string is passed
        // through unchanged.
        return ccode != null ? ccode : "190264";
    }

    public static String getDeviceId(Context context) {

        return DeviceInfoUtil.getDeviceInfo(context);
    }

    public static String getLocale() {
        // Locale.toString gives forms such as "en_US" or "zh_CN".
        return Locale.getDefault().toString();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getMaterialHash(Context context) {
        return ChannelUtils.getChannelExtra(context, "material_hash");
    }

    public static String getMaterialId(Context context) {
        return ChannelUtils.getChannelExtra(context, "material_id");
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getNetworkOperator(Context context) {
        // The operator string is MCC followed by MNC, and it is "" when there is no telephony
        // service.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null ? manager.getNetworkOperator() : "";
    }

    public static String getNetworkType(Context context) {

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String s = "";
        // Without READ_PHONE_STATE the result is "" before the telephony manager is used, since
        // reading the network type needs that permission.
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)!=PackageManager.PERMISSION_GRANTED){
            return s;
        }

        // Wi-Fi overrides the cellular name: a device on LTE with Wi-Fi connected gives "WIFI".
        s = getNetworkTypeName(manager.getNetworkType());
        if (isWifiConnected(context)) {
            s = "WIFI";
        }
        return s;
    }

    public static String getNetworkTypeName(int networkType) {

        // Any other value, including 0, gives for example "UNKNOWN:20".
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "CDMA - EvDo rev. 0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "CDMA - EvDo rev. A";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "CDMA - 1xRTT";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "HSPA";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "iDEN";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "CDMA - EvDo rev. B";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "CDMA - eHRPD";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "HSPA+";
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "GSM";
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "TD_SCDMA";
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "IWLAN";
            default:
                return "UNKNOWN:" + networkType;
        }
    }

    public static String getOsRelease(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkInt(Context context) {
        return Build.VERSION.SDK_INT;
    }

    public static String getAppKey(Context context) {
        return getMetaData(context, "OI_APPKEY");
    }

    public static String getDefaultAppKey() {
        // Uses the application instance as the context, so it can be called without one.
        return getAppKey(MyApplication.getInstance());
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        // Width by height in pixels, for example "1080x2340".
        return displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
    }

    public static String getMetaData(Context context, String key) {
        try {
            // GET_META_DATA makes the package manager fill metaData from the manifest's meta-data
            // entries.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (!(applicationInfo == null || applicationInfo.metaData == null)) {
                // The bundle's value is returned directly, which is null when the bundle lacks the
                // key; only a missing bundle or an exception leads to "" below.
                return applicationInfo.metaData.getString(key);
            }
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("Could not read ");
            sb.append(key);
            sb.append(" meta-data from AndroidManifest.xml.");
            StatLogger.logWarn(sb.toString());
            e.printStackTrace();
        }
        // Reached after an exception too, so a failed read calls logWarn twice before returning
        // "".
        StringBuilder sb2 = new StringBuilder();
        sb2.append("Could not read  ");
        sb2.append(key);
        sb2.append(" meta-data from AndroidManifest.xml.");
        StatLogger.logWarn(sb2.toString());
        return "";
    }

    public static String getTopActivityName(Context context) {
        if (context == null) {
            // A null context falls back to the application context.
            context = MyApplication.getInstance().getApplicationContext();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String name = "";
        if (hasPermission(context, "android.permission.GET_TASKS")) {
            try {
                // Asks for the top task only; an empty list makes get(0) throw, and the catch
                // turns that into "".
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                if (!(tasks == null || tasks.get(0) == null || tasks.get(0).topActivity == null)) {
                    return tasks.get(0).topActivity.getShortClassName();
                }
            } catch (Exception e) {
            }
            return name;
        }
        // Without GET_TASKS nothing is queried and "" is returned.
        StatLogger.logWarn("lost permission android.permission.GET_TASKS");
        return "";
    }

    public static String getUdid(Context context) {

        // Before privacy consent the udid is "", and nothing below, including the hash, runs.
        if (!PreferenceHelper.isPrivacyAgreed()) {
            return "";
        }
        // The Android ID is fetched once and cached through PreferenceHelper; later calls use the
        // stored value.
        if(TextUtils.isEmpty(PreferenceHelper.getAndroidId())){
            PreferenceHelper.setAndroidId(getAndroidId(context));
        }

        String serial = "";
        String packageName = "";
        try {
            // android.os.SystemProperties is reached by reflection; any failure leaves serial and
            // packageName as "", and packageName is set only after the serial read succeeds.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            serial = (String) (get.invoke(c, "ro.serialno", "unknown"));
            packageName = context.getPackageName();
        } catch (Exception e) {
        }
        // Concatenates package name, phone number (always "" here), device id, serial and Android
        // ID before hashing, so a failed reflection and an empty device id leave only the Android
        // ID feeding the hash. A null part becomes the text "null".
        String udid = packageName + getPhoneNumber(context) + getDeviceId(context) + serial + PreferenceHelper.getAndroidId();
        StatLogger.logWarn("packageName:" + packageName + "get androidid:" + PreferenceHelper.getAndroidId() + " serialnum:" + serial + " udid:" + udid);

        // The result is 32 lowercase hex characters and stays the same for as long as its inputs
        // do.
        return Md5Utils.md5(udid);
    }

    public static int getVersionCodeInt(Context context) {

        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Derives an int by deleting every dot from versionName, so "3.12.1" gives 3121.
            // Another non-digit, as in "3.1-beta", or a value too large for int throws
            // NumberFormatException and gives 0, and a null name also gives 0.
            if (packInfo != null && packInfo.versionName != null) {
                String versionName = packInfo.versionName;
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < versionName.length(); i++) {
                    if ('.' != versionName.charAt(i)) {
                        stringBuilder.append(versionName.charAt(i));
                    }
                }
                versionName = stringBuilder.toString();
                return Integer.parseInt(versionName);
            }
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packInfo != null) {
                String versionName;
                versionName=packInfo.versionName;
                // A null versionName becomes "", and a missing package also gives "".
                return versionName!=null?versionName:"";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDecodedUri(Context context) {
        String uri = ChannelUtils.getChannelExtra(context, "uri");
        if (TextUtils.isEmpty(uri)) {
            return "";
        }
        // The one-argument URLDecoder.decode uses the platform default charset; for example
        // "a%20b+c" decodes to "a b c".
        return URLDecoder.decode(uri);
    }

    public static boolean isOnWifi(Context context) {
        boolean onWifi = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When the connectivity service is unavailable the result is false.
        if (connectivityManager != null) {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // Only the active network is checked.
            if (activeNetInfo == null || activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                return false;
            }
            onWifi = true;
        }
        return onWifi;
    }

    public static boolean isWifiConnected(Context ctx) {
        ConnectivityManager conn = (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            // Unlike isOnWifi, this scans every network, so a connected Wi-Fi counts even when
            // another network is the active one.
            NetworkInfo[] info = conn.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo networkInfo : info) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @SuppressLint({"MissingPermission"})
    public static String getPhoneNumber(Context context) {
        // Always returns "", which is what getUdid mixes into its hash for this part.
        return "";
    }
}
