/*
 * Keeps an append-only cache of analytics records in the app's private files directory, one JSON
 * object per line. writeCacheEvent appends a record. readCacheEvents parses every line back into a
 * JSONArray for upload, merging base fields into each record's data by its type. trimCacheFile,
 * hasCacheFile and deleteCacheFile manage the file as a whole. The class does no locking of its
 * own, so StatManager holds its cacheLock around the read, write and delete calls that must not
 * interleave.
 */
package app.stat;

import android.content.Context;
import android.text.TextUtils;

import stat.event.BaseEvent;
import stat.event.DeviceInfoEvent;
import stat.util.StatLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

final class StatFileCache {
    /**
     * The same name is used with getFilesDir, openFileInput, openFileOutput and deleteFile, which
     * all resolve to the app's internal files directory.
     */
    private static final String STAT_CACHEFILE = "octinn_stat_cache.db";

    /**
     * 如果文件大小超过额定值就删除该文件
     * @param context
     * @param threshold 最大值
     */
    public static void trimCacheFile(final Context context, final int threshold) {
        File statFile = new File(context.getFilesDir(), STAT_CACHEFILE);
        StatLogger.logWarn("delete _-------------------filesize:" + statFile.length());
        if (!statFile.exists()) {
            return;
        }

        // The whole file is dropped rather than shortened. With the 256 * 1024 = 262144 threshold
        // used at launch, a 300000-byte cache loses every record, while a 262144-byte one is kept.
        if (statFile.length() > threshold) {
            StatLogger.logWarn("delete _-----------------------> file");
            statFile.delete();
        }
    }

    public static boolean deleteCacheFile(final Context context) {
        // Returns false when the file did not exist or could not be removed.
        return context.deleteFile(STAT_CACHEFILE);
    }

    public static boolean hasCacheFile(final Context context) {
        File file = new File(context.getFilesDir(), STAT_CACHEFILE);
        return file.exists();
    }

    // Each non-empty line of the cache file is one JSON record with "type" and "data"
    public static JSONArray readCacheEvents(final Context context) {
        JSONArray jsonArray = new JSONArray();
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(STAT_CACHEFILE);
            // UTF-8 matches the encoding writeFile uses.
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis, Charset.forName("UTF-8")));
            String line;
            while ((line = reader.readLine()) != null) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }

                try {
                    // Each line is parsed on its own, so a corrupt line is logged and skipped
                    // while the other records are kept.
                    JSONObject record = new JSONObject(line);
                    JSONObject data = record.getJSONObject("data");
                    int type = record.getInt("type");
                    // Base fields are merged into the data object at read time, not when the
                    // record was written. Type 1 uses DeviceInfoEvent's fields, types 2, 3, 4 and
                    // 6 use BaseEvent's, and any other type is kept unchanged.
                    switch (type) {
                        case 1:
                            DeviceInfoEvent.addBaseFields(data);
                            break;
                        case 2:
                            BaseEvent.addBaseFields(data);
                            break;
                        case 3:
                            BaseEvent.addBaseFields(data);
                            break;
                        case 4:
                            BaseEvent.addBaseFields(data);
                            break;
                        case 6:
                            BaseEvent.addBaseFields(data);
                            break;
                        default:
                            break;
                    }
                    jsonArray.put(record);
                } catch (JSONException e) {
                    StatLogger.logWarn("parse line failed:" + line + e.getMessage());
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

    public static boolean writeFile(final Context context, final String filename, final String line) {

        OutputStream fos = null;
        try {
            // MODE_APPEND creates the file if it is missing and otherwise adds to its end, so each
            // call adds exactly one line.
            fos = context.openFileOutput(filename, Context.MODE_APPEND);
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));
            writer.write(line);
            // The line break is the record separator that readCacheEvents splits on with readLine.
            writer.newLine();
            writer.flush();
            writer.close();
        } catch (IOException e) {
            StatLogger.logWarn("--->write line failed, e:" + e.getMessage());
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

    /**
     * JSONObject.toString() without indentation yields a single line, and newlines inside strings
     * are escaped, so one record always fills one line.
     */
    public static boolean writeCacheEvent(final Context context, final JSONObject record) {
        return writeFile(context, STAT_CACHEFILE, record.toString());
    }

}
