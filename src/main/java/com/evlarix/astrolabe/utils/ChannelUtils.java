/*
 * Reads the distribution channel data embedded in the app's own installed APK. Each public method
 * resolves the APK path from the application info and hands that file to ChannelReader, asking
 * either for a ChannelInfo or for the map of extra key-value pairs. A missing path yields null,
 * and getChannel falls back to a fixed default string when no channel info can be read.
 */
package com.evlarix.astrolabe.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;

import java.io.File;
import java.util.Map;

public class ChannelUtils {

    public static String getChannelExtra(Context context, String key) {
        Map<String, String> channelMap = getChannelMap(context);
        // A null map, caused by no APK path or no channel data, gives null for every key.
        if (channelMap == null) return null;
        return channelMap.get(key);
    }

    private static String getApkPath(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {
                return null;
            }
            // sourceDir is the path of the installed base APK, which is the file the channel data
            // is read from.
            return applicationInfo.sourceDir;
        } catch (Throwable e) {
        }
        return null;
    }

    public static String getChannel(Context context) {
        // The fixed default is returned whenever getChannelInfo returns null.
        return getChannelOrDefault(context, "190288");
    }

    public static String getChannelOrDefault(Context context, String defaultValue) {
        ChannelInfo channelInfo = getChannelInfo(context);
        if (channelInfo == null) {
            return defaultValue;
        }
        return channelInfo.getChannel();
    }

    public static ChannelInfo getChannelInfo(Context context) {
        String apkPath = getApkPath(context);
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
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
