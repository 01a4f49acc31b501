package app.stat;

import android.content.Context;
import android.text.TextUtils;

import app.analytics.event.BaseEvent;
import app.analytics.event.ClientInfoEvent;
import app.analytics.util.LogUtils;

import j.b.a_2;
import j.b.b_2;
import j.b.c_2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

/**
 * Pending events in app-private storage, one JSON record per line. Lines are only ever appended,
 * and the whole file goes at once: after a successful upload or when trimmed.
 */
final class StatFileCache {
    private static final String STAT_CACHEFILE = "octinn_stat_cache.db";

    /**
     * 如果文件大小超过额定值就删除该文件
     * @param context
     * @param threshold 最大值
     */
    public static void trimCacheFile(final Context context, final int threshold) {
        // The threshold is compared with File.length(), so it is in bytes. For example, onLaunch
        // passes 256 * 1024 = 262144.
        File statFile = new File(context.getFilesDir(), STAT_CACHEFILE);
        LogUtils.logWarn("delete _-------------------filesize:" + statFile.length());
        if (!statFile.exists()) {
            return;
        }

        if (statFile.length() > threshold) {
            LogUtils.logWarn("delete _-----------------------> file");
            // The file is deleted outright rather than truncated, so every cached event is dropped
            // once the size passes the threshold.
            statFile.delete();
        }
    }

    public static boolean deleteCacheFile(final Context context) {
        return context.deleteFile(STAT_CACHEFILE);
    }

    public static boolean hasCacheFile(final Context context) {
        File file = new File(context.getFilesDir(), STAT_CACHEFILE);
        return file.exists();
    }

    // Each non-empty line of the cache file is one JSON record with "type" and "data"
    public static a_2 readCacheEvents(final Context context) {
        a_2 jsonArray = new a_2();
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(STAT_CACHEFILE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis, Charset.forName("UTF-8")));
            String line;
            while ((line = reader.readLine()) != null) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }

                try {
                    c_2 record = new c_2(line);
                    c_2 data = record.g("data");
                    int type = record.e("type");
                    switch (type) {
                        case 1:
                            ClientInfoEvent.fromJson(data);
                            break;
                        case 2:
                            BaseEvent.fromJson(data);
                            break;
                        case 3:
                            BaseEvent.fromJson(data);
                            break;
                        case 4:
                            BaseEvent.fromJson(data);
                            break;
                        case 6:
                            BaseEvent.fromJson(data);
                            break;
                        default:
                            break;
                    }
                    // Every parsed record is kept, including type values that fall through to
                    // default. The switch does not filter.
                    jsonArray.z(record);
                } catch (b_2 e) {
                    LogUtils.logWarn("parse line failed:" + line + e.getMessage());
                }
            }

            reader.close();
        } catch (Exception e) {

        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {

                }
            }
        }

        return jsonArray;
    }

    /**
     * MODE_APPEND keeps existing content, and newLine ends each record, which readCacheEvents
     * relies on to split records. Only an IOException makes this return false.
     */
    public static boolean writeFile(final Context context, final String filename, final String line) {

        OutputStream fos = null;
        try {
            fos = context.openFileOutput(filename, Context.MODE_APPEND);
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));
            writer.write(line);
            writer.newLine();
            writer.flush();
            writer.close();
        } catch (IOException e) {
            LogUtils.logWarn("--->write line failed, e:" + e.getMessage());
            return false;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    public static boolean writeCacheEvent(final Context context, final c_2 record) {
        return writeFile(context, STAT_CACHEFILE, record.toString());
    }

}
