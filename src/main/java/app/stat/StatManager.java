/*
 * Collects app analytics as a process-wide singleton. onResume and onPause track a SessionEvent
 * that is persisted in StatPrefs between runs. Custom and activity events are turned into JSON and
 * appended to the file cache through addTask. onLaunch and onExited queue any expired session and
 * start sendStatsAsync, which uploads the whole cache on a new thread and deletes it only after a
 * successful response. Every public entry point stores its context in a shared field that addTask
 * and the upload use later. sessionLock guards the session, and cacheLock guards the cache file
 * and the list of records added during an upload.
 */
package app.stat;

import android.content.Context;
import android.text.TextUtils;

import stat.event.ActivityEvent;
import stat.event.BaseEvent;
import stat.event.DeviceInfoEvent;
import stat.event.CustomEvent;
import stat.event.DeviceInfo;
import stat.event.SessionEvent;
import stat.util.CompressUtils;
import stat.util.DeviceUtils;
import stat.util.StatLogger;
import stat.util.Md5Utils;
import stat.util.StatNetworkInfo;
import stat.util.StatPrefs;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.network.RequestManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.util.EntityUtils;

public class StatManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile StatManager instance;

    /**
     * The most recent context passed to any entry point. addTask, checkSessionExpired and
     * postStats use it, so a context must have been stored before they run.
     */
    private Context context = null;
    private SessionEvent session = null;
    /**
     * Built lazily by getStatInfo. The profile setters update it only when it already exists.
     */
    private DeviceInfo statInfo;
    private Object sessionLock = new Object();
    /** Guards the cache file between addTask and the read and delete in postStats. */
    private final Object cacheLock = new Object();
    /** Records added while an upload runs, written back once the sent cache is deleted. */
    private List<JSONObject> addedDuringPost = null;
    private boolean initialized = false;
    /**
     * When true, onPause queues the session on every pause instead of persisting its end time, and
     * onResume neither queues nor saves sessions.
     */
    private boolean debugMode = false;
    /**
     * A resume more than 30000 ms after the stored end time starts a new session.
     */
    private long sessionTimeoutMs = 30 * 1000L;

    private StatManager() {
    }

    public static StatManager getInstance() {
        if (instance == null) {
            synchronized (StatManager.class) {
                if (instance == null) {
                    instance = new StatManager();

                }
            }
        }

        return instance;
    }

    /**
     * The context is stored even when the token is empty. An empty token is otherwise ignored, so
     * it never overwrites a saved one.
     */
    public void setDeviceToken(Context context, String deviceToken) {
        this.context = context;

        if (TextUtils.isEmpty(deviceToken)) {
            return;
        }

        if (statInfo != null) {
            statInfo.setDeviceToken(deviceToken);
        }

        StatPrefs.saveDeviceToken(context, deviceToken);
    }

    /**
     * Same pattern as the other profile setters: the in-memory copy changes only if already built,
     * and the persisted value is what getStatInfo reads on a rebuild.
     */
    public void setBirthCount(Context context, int birthCount) {
        this.context = context;

        if (statInfo != null) {
            statInfo.setBirthCount(birthCount);
        }

        StatPrefs.saveBirthCount(context, birthCount);
    }

    public void setBirthDay(Context context, int day) {
        this.context = context;

        if (statInfo != null) {
            statInfo.setBirthDay(day);
        }

        StatPrefs.saveBirthDay(context, day);
    }

    public void setBirthIsLunar(Context context, int isLunar) {
        this.context = context;

        if (statInfo != null) {
            statInfo.setBirthIsLunar(isLunar);
        }

        StatPrefs.saveBirthIsLunar(context, isLunar);
    }

    public void setBirthMonth(Context context, int month) {
        this.context = context;

        if (statInfo != null) {
            statInfo.setBirthMonth(month);
        }

        StatPrefs.saveBirthMonth(context, month);
    }

    public void setBirthYear(Context context, int year) {
        this.context = context;

        if (statInfo != null) {
            statInfo.setBirthYear(year);
        }

        StatPrefs.saveBirthYear(context, year);
    }

    public void setGender(Context context, int gender) {
        this.context = context;

        if (statInfo != null) {
            statInfo.setGender(gender);
        }

        StatPrefs.saveGender(context, gender);
    }

    public void setUserId(Context context, int userId) {
        this.context = context;

        if (statInfo != null) {
            statInfo.setUserId(userId);
        }

        StatPrefs.saveUserId(context, userId);
    }

    /**
     * Only the in-memory DeviceInfo changes and nothing is persisted. The next rebuild in
     * getStatInfo replaces this value with DeviceUtils.getDeviceId.
     */
    public void setHashedImei(Context context, String id) {
        this.context = context;

        if (statInfo != null) {
            statInfo.setImei(Md5Utils.md5(id));
        }
    }

    /**
     * Writes under cacheLock. While an upload is running (addedDuringPost non-null), the record is
     * also kept in memory so it survives the cache deletion that follows a successful upload.
     */
    public void addTask(BaseEvent event) {
        StatLogger.logWarn("-=-------------------> add Task" + event.getType());
        // Serialising happens outside the lock to keep the locked section short.
        JSONObject record = event.toJson();
        synchronized (cacheLock) {
            StatFileCache.writeCacheEvent(context, record);
            if (addedDuringPost != null) {
                addedDuringPost.add(record);
            }
        }
    }

    public boolean isDebugDisabled() {
        return false;
    }

    /**
     * A null context falls back to the application context, because addTask writes through the
     * stored field.
     */
    public void addEvent(Context context, CustomEvent event) {
        this.context = context;
        if (context == null) {
            this.context = MyApplication.getInstance().getApplicationContext();
        }
        addTask(event);
    }

    public void onEventWithMap(Context context, String eventId, String category, HashMap<String, String> params) {
        this.context = context;

        // Events without an id are logged and dropped, so nothing is queued.
        if (TextUtils.isEmpty(eventId)) {
            StatLogger.logWarn("eventID is null");
            return;
        }

        CustomEvent event = new CustomEvent();
        event.name = eventId;
        event.category = category;
        event.params = params;
        event.time = CompressUtils.getTimestamp();
        addTask(event);
    }

    public void onEventById(Context context, String eventId) {
        this.context = context;
        logEvent(context, eventId, null, null, 1);
    }

    public void onEventWithLabel(Context context, String eventId, String label) {
        this.context = context;
        logEvent(context, eventId, label, null, 1);
    }

    /**
     * Null labels become empty strings. The record also carries the top activity name and a
     * timestamp taken now.
     */
    public void logEvent(Context context, String eventId, String label, String label2, int count) {
        this.context = context;

        if (TextUtils.isEmpty(eventId)) {
            StatLogger.logWarn("eventID is null");
            return;
        }

        StatLogger.logDebug("Event(" + eventId + "," + label + "," + count + ")");
        ActivityEvent event = new ActivityEvent();
        event.activity = DeviceUtils.getTopActivityName(context);
        event.eventId = eventId;
        event.label = label == null ? "" : label;
        event.label2 = label2 == null ? "" : label2;
        event.count = count;
        event.time = CompressUtils.getTimestamp();
        addTask(event);
    }

    /**
     * The expired session is queued before the upload starts, so its record is part of this upload
     * instead of waiting for the next one.
     */
    public void onExited(Context context) {
        this.context = context;
        StatLogger.logWarn("-------------------->onExited start.");
        checkSessionExpired();
        sendStatsAsync();
    }

    /**
     * The trim runs before the DeviceInfoEvent is added, so an oversized file is cleared without
     * losing this launch record. checkSessionExpired runs before sendStatsAsync, so an expired
     * session goes into this upload.
     */
    public void onLaunch(Context context) {
        StatLogger.logWarn("-------------------->onLaunch start.");
        this.context = context;
        DeviceInfoEvent event = new DeviceInfoEvent();
        event.clientTime = CompressUtils.getTimestamp();
        StatFileCache.trimCacheFile(context, 256 * 1024);
        addTask(event);
        checkSessionExpired();
        sendStatsAsync();
        // The first-boot flag is cleared only after this launch's device record is queued, so that
        // record still sees the flag as set. getStatInfo(null) reuses the stored context.
        if (getInstance().getStatInfo(null).isFirstBoot()) {
            StatPrefs.saveFirstBoot(MyApplication.getInstance().getApplicationContext(), false);
        }
    }

    /**
     * A missing session is logged and ignored. In normal mode only the end time is persisted here,
     * and the record is queued later by onResume or checkSessionExpired once the timeout has
     * passed.
     */
    public void onPause(Context context) {
        this.context = context;

        synchronized (sessionLock) {
            if (session == null) {
                StatLogger.logWarn(" where is my session ?????????????");
                return;
            }

            StatLogger.logDebug("---> onPause" + DeviceUtils.getTopActivityName(context));
            // A non-zero endMillis marks the session as paused. Both expiry checks require this
            // before queuing it.
            session.endMillis = System.currentTimeMillis();
            session.endTime = CompressUtils.getTimestamp();
            if (isDebugMode()) {
                addTask(session);
            } else {
                StatLogger.logDebug("update_session info:");
                session.logSession();
                StatPrefs.saveSessionEnd(context, session.endTime, session.endMillis);
            }
        }
    }

    public void onResume(Context context) {
        this.context = context;

        synchronized (sessionLock) {
            if (session == null) {
                // After a process restart the session is restored from StatPrefs, so a quick
                // return continues it.
                session = StatPrefs.loadSession(context);
            }

            long timestamp = System.currentTimeMillis();
            String activityName = DeviceUtils.getTopActivityName(context);
            String timeStr = CompressUtils.getTimestamp();
            StatLogger.logDebug("---> onResume" + activityName);
            // Example: endMillis 1000000 and now 1035000 give a gap of 35000 > 30000, so a new
            // session starts. An unpaused session has endMillis 0, so its gap is the current time
            // and also exceeds the timeout.
            if (session == null || (timestamp - session.endMillis > getSessionTimeout())) {
                // Only a session that was paused (endMillis non-zero) is queued, so an unpaused
                // one is reset without a record.
                if (session != null && session.endMillis != 0) {
                    if (!isDebugMode()) {
                        session.logSession();
                        StatLogger.logDebug("---> session timeout, add task");
                        addTask(session);
                    }
                }

                // After a timeout the same SessionEvent object is reset with a new id, rather than
                // replaced.
                if (session == null) {
                    session = new SessionEvent();
                    StatLogger.logDebug("create new session:");
                }

                String udid = getStatInfo(this.context).getUdid();
                // The id hashes the formatted time, the milliseconds and the device udid, so
                // sessions started at different moments or on different devices get different ids.
                session.sessionId = Md5Utils.md5(timeStr + timestamp + udid);
                session.startTime = timeStr;
                session.startMillis = timestamp;
                session.activities = activityName;
                // A zero end time marks the session as open until the next onPause.
                session.endMillis = 0;
                session.endTime = "";
                session.logSession();
                if (!isDebugMode()) {
                    // Persisting lets the session survive process death and be restored by the
                    // next onResume or checkSessionExpired.
                    StatPrefs.saveSession(context, session);
                    StatLogger.logDebug("save session info");
                }
            } else {
                // Within the timeout the session continues. In normal mode nothing changes here,
                // and the next onPause overwrites the end time.
                if (isDebugMode()) {
                    session.startTime = timeStr;
                    session.startMillis = timestamp;
                    session.activities = activityName;
                    StatLogger.logDebug("refresh session info");
                }
            }
        }
    }

    /**
     * Queues the session only if it was paused and the pause is older than the timeout. It is then
     * cleared from prefs and memory so it cannot be queued twice, and the next onResume starts a
     * fresh one.
     */
    public void checkSessionExpired() {
        StatLogger.logDebug("----> checkSessionExpired");
        synchronized (sessionLock) {
            if (session == null) {
                session = StatPrefs.loadSession(context);
            }

            if (session == null) {
                return;
            }

            session.logSession();

            if (session.endMillis != 0) {
                long timestamp = System.currentTimeMillis();
                if (timestamp - session.endMillis > getSessionTimeout()) {
                    StatLogger.logDebug("session time out....");
                    addTask(session);
                    StatPrefs.clearSession(context);
                    session = null;
                }
            }
        }
    }

    public long getSessionTimeout() {
        return sessionTimeoutMs;
    }

    /**
     * Network I/O runs on the calling thread, and sendStatsAsync wraps it in a new thread. The
     * body is the compressed text of one JSON array holding every cached record. The cache is
     * deleted only on HTTP 200, and the records added during the upload are then written back. On
     * any other status or an exception it stays for the next attempt.
     */
    public synchronized void postStats() {
        JSONArray jsonArray;
        // The read and the creation of addedDuringPost share one lock hold. Any record written
        // after the read therefore also lands in the list and is not lost when the file is
        // deleted.
        synchronized (cacheLock) {
            if (!StatFileCache.hasCacheFile(context)) {
                return;
            }
            jsonArray = StatFileCache.readCacheEvents(context);
            addedDuringPost = new ArrayList<>();
        }

        String contents = jsonArray.toString();
        HttpPost post = new HttpPost("https://stats.example/service/report");
        boolean sendSuccess = false;
        try {
            // The compressed bytes are sent as a raw octet-stream body with an explicit length.
            byte[] compressedArray = CompressUtils.compress(contents);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(compressedArray);
            InputStreamEntity entity = new InputStreamEntity(inputStream, compressedArray.length);
            entity.setContentType("application/octet-stream");
            post.setEntity(entity);
            HttpResponse response = RequestManager.getInstance().getHttpClient().execute(post);
            int code = response.getStatusLine().getStatusCode();
            String resStr = EntityUtils.toString(response.getEntity(), "UTF-8");
            // Only status 200 counts as success. Any other code leaves the cache in place.
            if (code == 200) {
                sendSuccess = true;
                StatLogger.logWarn("----post to server returns status:" + code + " str:" + resStr);
            }
            StatLogger.logWarn("----post to server returns status:" + code + " str:" + resStr);
        } catch (Exception e) {
            StatLogger.logWarn("---->post error:" + e.getMessage());
            e.printStackTrace();
        }

        StatLogger.logDebug("---->post finish");
        // On success the sent file is deleted and the records added meanwhile are appended again.
        // On failure those records are already in the file, so the list is simply discarded.
        synchronized (cacheLock) {
            if (sendSuccess) {
                StatFileCache.deleteCacheFile(context);
                for (JSONObject record : addedDuringPost) {
                    StatFileCache.writeCacheEvent(context, record);
                }
            }
            addedDuringPost = null;
        }
    }

    public void sendStatsAsync() {
        // Skips creating a thread when there is nothing to send. postStats checks again under the
        // lock, because the file may change in between.
        if (!StatFileCache.hasCacheFile(context)) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                postStats();
            }
        }.start();
    }

    /**
     * The cached object is reused only while its product key and udid are non-empty. Otherwise a
     * new one is built from DeviceUtils and StatPrefs, so persisted profile values reach the
     * rebuilt copy.
     */
    public DeviceInfo getStatInfo(Context context) {
        if (statInfo != null && !TextUtils.isEmpty(statInfo.getProductKey()) && !TextUtils.isEmpty(statInfo.getUdid())) {
            return statInfo;
        }

        // Context order: the argument, then the stored field, then the application context.
        if (context != null) {
            this.context = context;
        }

        if (this.context == null) {
            this.context = MyApplication.getInstance().getApplicationContext();
        }

        // A new object replaces the field. References handed out earlier keep their old values and
        // no longer receive setter updates.
        statInfo = new DeviceInfo();
        statInfo.setChannelId(DeviceUtils.getChannel(this.context));
        statInfo.setDeviceName(DeviceUtils.getManufacturer());
        statInfo.setDeviceToken(StatPrefs.getDeviceToken(this.context));
        statInfo.setHaveWifi(DeviceUtils.isWifiConnected(this.context) ? 1 : 0);
        statInfo.setImei(DeviceUtils.getDeviceId(this.context));
        statInfo.setMaterial(DeviceUtils.getMaterialId(this.context));
        statInfo.setManufacturer(DeviceUtils.getMaterialHash(this.context));
        statInfo.setImsi(DeviceUtils.getPhoneNumber(this.context));
        statInfo.setRoot(StatNetworkInfo.isRoot() ? 1 : 0);
        statInfo.setLanguage(DeviceUtils.getLocale());
        statInfo.setLatitude(StatPrefs.getLatitude(this.context));
        statInfo.setLongitude(StatPrefs.getLongitude(this.context));
        statInfo.setMccmnc(DeviceUtils.getNetworkOperator(this.context));
        statInfo.setModelName(DeviceUtils.getModel());
        statInfo.setNetwork(DeviceUtils.getNetworkType(this.context));
        statInfo.setOsVersion(DeviceUtils.getOsRelease(this.context));
        statInfo.setPlatform(DeviceUtils.getSdkInt(this.context));
        statInfo.setProductKey(DeviceUtils.getDefaultAppKey());
        statInfo.setResolution(DeviceUtils.getScreenResolution(this.context));
        statInfo.setUdid(DeviceUtils.getUdid(this.context));
        statInfo.setVersionCode(DeviceUtils.getVersionCodeInt(this.context));
        statInfo.setVersionName(DeviceUtils.getVersionName(this.context));
        statInfo.setExtraText("");
        statInfo.setBirthYear(StatPrefs.getBirthYear(this.context));
        statInfo.setBirthMonth(StatPrefs.getBirthMonth(this.context));
        statInfo.setBirthDay(StatPrefs.getBirthDay(this.context));
        statInfo.setBirthIsLunar(StatPrefs.getBirthIsLunar(this.context));
        statInfo.setGender(StatPrefs.getGender(this.context));
        statInfo.setUserId(StatPrefs.getUserId(this.context));
        statInfo.setBirthCount(StatPrefs.getBirthCount(this.context));
        statInfo.setFirstBoot(StatPrefs.isFirstBoot(this.context));
        statInfo.setCityId(StatPrefs.getCityCode(this.context));
        return statInfo;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

}
