/*
 * Reads the channel name and extra key-value pairs that Walle's ChannelReader finds in the
 * installed APK file, located through ApplicationInfo.sourceDir.
 */
package com.evlarix.astrolabe.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;

import java.io.File;
import java.util.Map;

public class ChannelUtil {

    public static String getChannelExtra(Context context, String key) {
        Map<String, String> extraInfo = getChannelMap(context);
        if (extraInfo == null) {
            return null;
        }
        return extraInfo.get(key);
    }

    /**
     * Any Throwable while reading ApplicationInfo yields null, and callers then treat the channel
     * data as absent.
     */
    private static String getApkPath(Context context) {
        String apkPath = null;
        try {
            ApplicationInfo ai = context.getApplicationInfo();
            if (ai == null) {
                return null;
            }
            apkPath = ai.sourceDir;
        } catch (Throwable t) {
        }
        return apkPath;
    }

    public static String getChannel(Context context) {
        // Falls back to the fixed default when the APK carries no channel info.
        return getChannelOrDefault(context, "190288");
    }

    public static String getChannelOrDefault(Context context, String defaultCh) {
        ChannelInfo info = getChannelInfo(context);
        if (info == null) {
            return defaultCh;
        } else {
            return info.getChannel();
        }
    }

    public static ChannelInfo getChannelInfo(Context context) {
        String apkPath = getApkPath(context);
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        // Returns whatever ChannelReader gives for the file, so null here also means no channel
        // data.
        return ChannelReader.get(new File(apkPath));
    }

    public static Map<String, String> getChannelMap(Context context) {
        String apkPath = getApkPath(context);
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        return ChannelReader.getMap(new File(apkPath));
    }
}
