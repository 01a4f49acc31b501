/*
 * Carries the SDK's start-up settings as public fields and moves them between three forms: the
 * public SDKOptions type, this class, and a flat JSONObject. fromSDKOptions and toSDKOptions copy
 * the settings field by field. On the SDKOptions side, serverConfig and
 * secondTimeoutForSendMessage hold what this class calls serverAddresses and secondTimeoutConfig.
 * toJson and fromJson write and read every instance field under its KEY_ string constant. For the
 * boolean and numeric keys, fromJson falls back to the same values the no-argument constructor
 * sets, so a missing entry reads as a fresh object's value.
 */
package com.netease.nimlib;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.SecondTimeoutConfig;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.model.CaptureDeviceInfoConfig;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Plain holder of SDK settings with public mutable fields. It converts to and from SDKOptions and
 * round-trips through JSONObject under the KEY_ constants.
 */
public class SdkConfig implements Serializable {

    /**
     * 默认配置
     */
    public static final SdkConfig INSTANCE = new SdkConfig();

    /**
     * app key
     */
    public String appKey;

    /**
     * 是否用asset目录下的ServerAddresses配置，默认为false
     */
    public boolean useAssetServerAddressConfig;

    /**
     * SDK 存储根目录
     */
    public String sdkStorageRootPath;

    /**
     * 是否自动下载附件，默认为true
     */
    public boolean preloadAttach;

    /**
     * 缩略图大小，默认为350
     */
    public int thumbnailSize;

    /**
     * 是否开启会话已读回执，默认为false
     */
    public boolean sessionReadAck;

    /**
     * 是否提升 SDK 进程的优先级
     */
    public boolean improveSDKProcessPriority;

    /**
     * 服务器地址配置
     */
    public ServerAddresses serverAddresses;

    /**
     * 是否预加载服务器地址
     */
    public boolean preLoadServers = true;

    /**
     * 混合推送配置
     */
    public MixPushConfig mixPushConfig;

    /**
     * 撤回的消息是否计入未读数
     */
    public boolean shouldConsiderRevokedMessageUnreadCount;

    /**
     * 登录自定义标签
     */
    public String loginCustomTag;

    /**
     * 群通知消息是否计入未读
     */
    public boolean teamNotificationMessageMarkUnread;

    /**
     * 是否使用XLog
     */
    public boolean useXLog;

    /**
     * 是否显示动图缩略图
     */
    public boolean animatedImageThumbnailEnabled;

    /**
     * 是否开启异步初始化
     */
    public boolean asyncInitSDK;

    /**
     * 使用精简版的IM
     */
    public boolean reducedIM;

    /**
     * 是否需要校验manifest配置
     */
    public boolean checkManifestConfig;

    /**
     * 使用退避的重连策略
     */
    public boolean enableBackOffReconnectStrategy;

    /**
     * 是否开启LBS优化
     */
    public boolean enableLBSOptimize;

    /**
     * 是否开启群消息已读回执
     */
    public boolean enableTeamMsgAck;

    /**
     * 是否使用NT Server导航
     */
    public boolean useNtServer;

    /**
     * 是否禁用唤醒
     */
    public boolean disableAwake;

    /**
     * 拉取服务器时间的间隔
     */
    public long fetchServerTimeInterval;

    /**
     * im日志上报控制，true则上报，false不上报
     */
    public boolean reportImLog;

    /**
     * 自定义推送内容类型
     */
    public String customPushContentType;

    /**
     * 置顶会话是否通知
     */
    public boolean notifyStickTopSession;

    /**
     * 是否启用前台服务
     */
    public boolean enableForegroundService;

    /**
     * CDN 请求数据间隔
     */
    public int cdnRequestDataInterval;

    /**
     * 是否回退 SQLCipher 加密
     */
    public boolean rollbackSQLCipher;

    /**
     * Core进程启动超时时间
     */
    public int coreProcessStartTimeout;

    /**
     * 是否在开始时清除时间标签，默认为false
     */
    public boolean clearTimeTagAtBeginning;

    /**
     * 数据库备份开关，默认关闭
     */
    public boolean enableDatabaseBackup;

    /**
     * 设备信息采集配置
     */
    public CaptureDeviceInfoConfig captureDeviceInfoConfig;

    /**
     * 消息发送的超时时间
     */
    public SecondTimeoutConfig secondTimeoutConfig;

    /**
     * Copied unchanged by both SDKOptions conversions. The constructor gives it no default, so it
     * starts as null.
     */
    public String flutterSdkVersion;

    /**
     * Neither SDKOptions conversion copies this field, so it travels only through toJson and
     * fromJson and stays null on any object built by fromSDKOptions.
     */
    public String databaseEncryptKey;

    /**
     * Sets the default for each setting. fromJson repeats these same literals as its fallbacks, so
     * a change here needs the matching change there, or a config saved without that key reads back
     * with a different value than a new object has. Fields not set here, such as appKey,
     * serverAddresses, mixPushConfig, loginCustomTag, secondTimeoutConfig and
     * shouldConsiderRevokedMessageUnreadCount, keep Java's null or false.
     */
    public SdkConfig() {
        useAssetServerAddressConfig = false;
        preloadAttach = true;
        thumbnailSize = 350;
        sessionReadAck = false;
        improveSDKProcessPriority = true;
        preLoadServers = true;
        teamNotificationMessageMarkUnread = false;
        useXLog = false;
        animatedImageThumbnailEnabled = false;
        asyncInitSDK = false;
        reducedIM = false;
        checkManifestConfig = false;
        enableBackOffReconnectStrategy = true;
        enableLBSOptimize = true;
        enableTeamMsgAck = false;
        // Neither SDKOptions conversion copies useNtServer, so an object from fromSDKOptions
        // always keeps this true, and only fromJson can change it.
        useNtServer = true;
        disableAwake = false;
        fetchServerTimeInterval = 2000L;
        reportImLog = false;
        customPushContentType = "";
        notifyStickTopSession = false;
        enableForegroundService = false;
        cdnRequestDataInterval = 3000;
        rollbackSQLCipher = false;
        coreProcessStartTimeout = -1;
        clearTimeTagAtBeginning = false;
        enableDatabaseBackup = false;
        // Starts as a new object with all three flags true. fromSDKOptions replaces it with
        // whatever the SDKOptions holds, null included.
        captureDeviceInfoConfig = new CaptureDeviceInfoConfig(true, true, true);
    }

    /**
     * Builds a default config and then overwrites each setting that SDKOptions carries. A null
     * argument returns null rather than a default object. Nested objects (server addresses, push,
     * device-capture and timeout configs) are assigned by reference, so the new config and the
     * options share them, and a later change to one shows in both.
     */
    public static SdkConfig fromSDKOptions(SDKOptions options) {
        if (options == null) {
            return null;
        }
        // Starting from the constructor is what gives useNtServer and databaseEncryptKey their
        // values here, since neither is assigned below.
        SdkConfig sdkConfig = new SdkConfig();
        sdkConfig.appKey = options.appKey;
        sdkConfig.useAssetServerAddressConfig = options.useAssetServerAddressConfig;
        sdkConfig.sdkStorageRootPath = options.sdkStorageRootPath;
        sdkConfig.preloadAttach = options.preloadAttach;
        // Primitive settings are copied by value, so later edits to the options no longer reach
        // this config.
        sdkConfig.thumbnailSize = options.thumbnailSize;
        sdkConfig.sessionReadAck = options.sessionReadAck;
        sdkConfig.improveSDKProcessPriority = options.improveSDKProcessPriority;
        // The two classes use different names for this setting, and toSDKOptions maps it back the
        // same way.
        sdkConfig.serverAddresses = options.serverConfig;
        sdkConfig.preLoadServers = options.preLoadServers;
        sdkConfig.teamNotificationMessageMarkUnread = options.teamNotificationMessageMarkUnread;
        sdkConfig.useXLog = options.useXLog;
        sdkConfig.animatedImageThumbnailEnabled = options.animatedImageThumbnailEnabled;
        sdkConfig.asyncInitSDK = options.asyncInitSDK;
        sdkConfig.reducedIM = options.reducedIM;
        sdkConfig.checkManifestConfig = options.checkManifestConfig;
        sdkConfig.mixPushConfig = options.mixPushConfig;
        sdkConfig.enableBackOffReconnectStrategy = options.enableBackOffReconnectStrategy;
        sdkConfig.enableLBSOptimize = options.enableLBSOptimize;
        sdkConfig.enableTeamMsgAck = options.enableTeamMsgAck;
        sdkConfig.shouldConsiderRevokedMessageUnreadCount = options.shouldConsiderRevokedMessageUnreadCount;
        sdkConfig.loginCustomTag = options.loginCustomTag;
        sdkConfig.disableAwake = options.disableAwake;
        sdkConfig.fetchServerTimeInterval = options.fetchServerTimeInterval;
        sdkConfig.reportImLog = options.reportImLog;
        sdkConfig.customPushContentType = options.customPushContentType;
        sdkConfig.notifyStickTopSession = options.notifyStickTopSession;
        sdkConfig.enableForegroundService = options.enableForegroundService;
        sdkConfig.cdnRequestDataInterval = options.cdnRequestDataInterval;
        sdkConfig.rollbackSQLCipher = options.rollbackSQLCipher;
        sdkConfig.coreProcessStartTimeout = options.coreProcessStartTimeout;
        sdkConfig.clearTimeTagAtBeginning = options.clearTimeTagAtBeginning;
        sdkConfig.enableDatabaseBackup = options.enableDatabaseBackup;
        sdkConfig.captureDeviceInfoConfig = options.captureDeviceInfoConfig;
        // SDKOptions holds this as secondTimeoutForSendMessage. The rename is reversed in
        // toSDKOptions.
        sdkConfig.secondTimeoutConfig = options.secondTimeoutForSendMessage;
        sdkConfig.flutterSdkVersion = options.flutterSdkVersion;
        return sdkConfig;
    }

    /**
     * Copies back exactly the fields that fromSDKOptions reads, under the same two renames.
     * useNtServer and databaseEncryptKey are not written into the SDKOptions. Null input returns
     * null. Nested objects are again passed by reference, not rebuilt.
     */
    static public SDKOptions toSDKOptions(SdkConfig options) {
        if (options == null) {
            return null;
        }
        SDKOptions sdkConfig = new SDKOptions();
        sdkConfig.appKey = options.appKey;
        sdkConfig.useAssetServerAddressConfig = options.useAssetServerAddressConfig;
        sdkConfig.sdkStorageRootPath = options.sdkStorageRootPath;
        sdkConfig.preloadAttach = options.preloadAttach;
        sdkConfig.thumbnailSize = options.thumbnailSize;
        sdkConfig.sessionReadAck = options.sessionReadAck;
        sdkConfig.improveSDKProcessPriority = options.improveSDKProcessPriority;
        sdkConfig.serverConfig = options.serverAddresses;
        sdkConfig.preLoadServers = options.preLoadServers;
        sdkConfig.teamNotificationMessageMarkUnread = options.teamNotificationMessageMarkUnread;
        sdkConfig.useXLog = options.useXLog;
        sdkConfig.animatedImageThumbnailEnabled = options.animatedImageThumbnailEnabled;
        sdkConfig.asyncInitSDK = options.asyncInitSDK;
        sdkConfig.reducedIM = options.reducedIM;
        sdkConfig.checkManifestConfig = options.checkManifestConfig;
        sdkConfig.mixPushConfig = options.mixPushConfig;
        sdkConfig.enableBackOffReconnectStrategy = options.enableBackOffReconnectStrategy;
        sdkConfig.enableLBSOptimize = options.enableLBSOptimize;
        sdkConfig.enableTeamMsgAck = options.enableTeamMsgAck;
        sdkConfig.shouldConsiderRevokedMessageUnreadCount = options.shouldConsiderRevokedMessageUnreadCount;
        sdkConfig.loginCustomTag = options.loginCustomTag;
        sdkConfig.disableAwake = options.disableAwake;
        sdkConfig.fetchServerTimeInterval = options.fetchServerTimeInterval;
        sdkConfig.reportImLog = options.reportImLog;
        sdkConfig.customPushContentType = options.customPushContentType;
        sdkConfig.notifyStickTopSession = options.notifyStickTopSession;
        sdkConfig.enableForegroundService = options.enableForegroundService;
        sdkConfig.cdnRequestDataInterval = options.cdnRequestDataInterval;
        sdkConfig.rollbackSQLCipher = options.rollbackSQLCipher;
        sdkConfig.coreProcessStartTimeout = options.coreProcessStartTimeout;
        sdkConfig.clearTimeTagAtBeginning = options.clearTimeTagAtBeginning;
        sdkConfig.enableDatabaseBackup = options.enableDatabaseBackup;
        sdkConfig.captureDeviceInfoConfig = options.captureDeviceInfoConfig;
        sdkConfig.secondTimeoutForSendMessage = options.secondTimeoutConfig;
        sdkConfig.flutterSdkVersion = options.flutterSdkVersion;
        return sdkConfig;
    }

    /**
     * Key strings for toJson and fromJson, each equal to its constant's name. Renaming one makes
     * JSON written earlier unreadable for that field, which then silently falls back to its
     * default in fromJson.
     */
    private static final String KEY_APP_KEY = "KEY_APP_KEY";
    private static final String KEY_USE_ASSET_SERVER_ADDRESS_CONFIG = "KEY_USE_ASSET_SERVER_ADDRESS_CONFIG";
    private static final String KEY_SDK_STORAGE_ROOT_PATH = "KEY_SDK_STORAGE_ROOT_PATH";
    private static final String KEY_DATABASE_ENCRYPT_KEY = "KEY_DATABASE_ENCRYPT_KEY";
    private static final String KEY_PRELOAD_ATTACH = "KEY_PRELOAD_ATTACH";
    private static final String KEY_THUMBNAIL_SIZE = "KEY_THUMBNAIL_SIZE";
    private static final String KEY_SESSION_READ_ACK = "KEY_SESSION_READ_ACK";
    private static final String KEY_IMPROVE_S_D_K_PROCESS_PRIORITY = "KEY_IMPROVE_S_D_K_PROCESS_PRIORITY";
    private static final String KEY_SERVER_CONFIG = "KEY_SERVER_CONFIG";
    private static final String KEY_PRE_LOAD_SERVERS = "KEY_PRE_LOAD_SERVERS";
    private static final String KEY_TEAM_NOTIFICATION_MESSAGE_MARK_UNREAD = "KEY_TEAM_NOTIFICATION_MESSAGE_MARK_UNREAD";
    private static final String KEY_USE_X_LOG = "KEY_USE_X_LOG";
    private static final String KEY_ANIMATED_IMAGE_THUMBNAIL_ENABLED = "KEY_ANIMATED_IMAGE_THUMBNAIL_ENABLED";
    private static final String KEY_ASYNC_INIT_S_D_K = "KEY_ASYNC_INIT_S_D_K";
    private static final String KEY_REDUCED_I_M = "KEY_REDUCED_I_M";
    private static final String KEY_CHECK_MANIFEST_CONFIG = "KEY_CHECK_MANIFEST_CONFIG";
    private static final String KEY_MIX_PUSH_CONFIG = "KEY_MIX_PUSH_CONFIG";
    private static final String KEY_ENABLE_BACK_OFF_RECONNECT_STRATEGY = "KEY_ENABLE_BACK_OFF_RECONNECT_STRATEGY";
    private static final String KEY_ENABLE_L_B_S_OPTIMIZE = "KEY_ENABLE_L_B_S_OPTIMIZE";
    private static final String KEY_ENABLE_TEAM_MSG_ACK = "KEY_ENABLE_TEAM_MSG_ACK";
    private static final String KEY_SHOULD_CONSIDER_REVOKED_MESSAGE_UNREAD_COUNT = "KEY_SHOULD_CONSIDER_REVOKED_MESSAGE_UNREAD_COUNT";
    private static final String KEY_USE_NT_SERVER = "KEY_USE_NT_SERVER";
    private static final String KEY_LOGIN_CUSTOM_TAG = "KEY_LOGIN_CUSTOM_TAG";
    private static final String KEY_DISABLE_AWAKE = "KEY_DISABLE_AWAKE";
    private static final String KEY_FETCH_SERVER_TIME_INTERVAL = "KEY_FETCH_SERVER_TIME_INTERVAL";
    private static final String KEY_REPORT_IM_LOG = "KEY_REPORT_IM_LOG";
    private static final String KEY_CUSTOM_PUSH_CONTENT_TYPE = "KEY_CUSTOM_PUSH_CONTENT_TYPE";
    private static final String KEY_NOTIFY_STICK_TOP_SESSION = "KEY_NOTIFY_STICK_TOP_SESSION";
    private static final String KEY_ENABLE_FOREGROUND_SERVICE = "KEY_ENABLE_FOREGROUND_SERVICE";
    private static final String KEY_CDN_REQUEST_DATA_INTERVAL = "KEY_CDN_REQUEST_DATA_INTERVAL";
    private static final String KEY_ROLLBACK_S_Q_L_CIPHER = "KEY_ROLLBACK_S_Q_L_CIPHER";
    private static final String KEY_CORE_PROCESS_START_TIMEOUT = "KEY_CORE_PROCESS_START_TIMEOUT";
    private static final String KEY_CLEAR_TIME_TAG_AT_BEGINNING = "KEY_CLEAR_TIME_TAG_AT_BEGINNING";
    private static final String KEY_ENABLE_DATABASE_BACKUP = "KEY_ENABLE_DATABASE_BACKUP";
    private static final String KEY_CAPTURE_DEVICE_INFO_CONFIG = "KEY_CAPTURE_DEVICE_INFO_CONFIG";
    private static final String KEY_SECOND_TIMEOUT_FOR_SEND_MESSAGE = "KEY_SECOND_TIMEOUT_FOR_SEND_MESSAGE";
    private static final String KEY_FLUTTER_SDK_VERSION = "KEY_FLUTTER_SDK_VERSION";

    /**
     * 序列化为JSON；出错时返回已写入的部分
     */
    public JSONObject toJson() {
        // Writes every instance field, including databaseEncryptKey, which the SDKOptions
        // conversions skip. Android's and org.json's JSONObject both drop a key when put is given
        // a null value. So null strings and unset nested configs leave no entry, and fromJson
        // later treats them as missing.
        JSONObject jsonObject = new JSONObject();
        try {
            // A null appKey leaves no key here and is read back as null through the null fallback
            // in fromJson, so it survives a round trip unchanged. sdkStorageRootPath and
            // loginCustomTag behave the same way.
            jsonObject.put(KEY_APP_KEY, appKey);
            jsonObject.put(KEY_USE_ASSET_SERVER_ADDRESS_CONFIG, useAssetServerAddressConfig);
            jsonObject.put(KEY_SDK_STORAGE_ROOT_PATH, sdkStorageRootPath);
            jsonObject.put(KEY_DATABASE_ENCRYPT_KEY, databaseEncryptKey);
            jsonObject.put(KEY_PRELOAD_ATTACH, preloadAttach);
            jsonObject.put(KEY_THUMBNAIL_SIZE, thumbnailSize);
            jsonObject.put(KEY_SESSION_READ_ACK, sessionReadAck);
            jsonObject.put(KEY_IMPROVE_S_D_K_PROCESS_PRIORITY, improveSDKProcessPriority);
            // Nested configs are written as their own JSON, or null when unset. fromJson reads
            // them back through optJSONObject.
            jsonObject.put(KEY_SERVER_CONFIG, serverAddresses == null ? null : serverAddresses.toJson());
            jsonObject.put(KEY_PRE_LOAD_SERVERS, preLoadServers);
            jsonObject.put(KEY_TEAM_NOTIFICATION_MESSAGE_MARK_UNREAD, teamNotificationMessageMarkUnread);
            jsonObject.put(KEY_USE_X_LOG, useXLog);
            jsonObject.put(KEY_ANIMATED_IMAGE_THUMBNAIL_ENABLED, animatedImageThumbnailEnabled);
            jsonObject.put(KEY_ASYNC_INIT_S_D_K, asyncInitSDK);
            jsonObject.put(KEY_REDUCED_I_M, reducedIM);
            jsonObject.put(KEY_CHECK_MANIFEST_CONFIG, checkManifestConfig);
            // An unset mixPushConfig writes nothing, so fromJson receives null from optJSONObject
            // for this key.
            jsonObject.put(KEY_MIX_PUSH_CONFIG, mixPushConfig == null ? null : mixPushConfig.toJson());
            jsonObject.put(KEY_ENABLE_BACK_OFF_RECONNECT_STRATEGY, enableBackOffReconnectStrategy);
            jsonObject.put(KEY_ENABLE_L_B_S_OPTIMIZE, enableLBSOptimize);
            jsonObject.put(KEY_ENABLE_TEAM_MSG_ACK, enableTeamMsgAck);
            jsonObject.put(KEY_SHOULD_CONSIDER_REVOKED_MESSAGE_UNREAD_COUNT, shouldConsiderRevokedMessageUnreadCount);
            jsonObject.put(KEY_USE_NT_SERVER, useNtServer);
            jsonObject.put(KEY_LOGIN_CUSTOM_TAG, loginCustomTag);
            jsonObject.put(KEY_DISABLE_AWAKE, disableAwake);
            // Stored as a long and read back with optLong, so values beyond the int range are
            // kept.
            jsonObject.put(KEY_FETCH_SERVER_TIME_INTERVAL, fetchServerTimeInterval);
            jsonObject.put(KEY_REPORT_IM_LOG, reportImLog);
            jsonObject.put(KEY_CUSTOM_PUSH_CONTENT_TYPE, customPushContentType);
            jsonObject.put(KEY_NOTIFY_STICK_TOP_SESSION, notifyStickTopSession);
            jsonObject.put(KEY_ENABLE_FOREGROUND_SERVICE, enableForegroundService);
            jsonObject.put(KEY_CDN_REQUEST_DATA_INTERVAL, cdnRequestDataInterval);
            jsonObject.put(KEY_ROLLBACK_S_Q_L_CIPHER, rollbackSQLCipher);
            // Written as an int. With the -1 default, a config that never changed this writes -1
            // and reads back -1.
            jsonObject.put(KEY_CORE_PROCESS_START_TIMEOUT, coreProcessStartTimeout);
            jsonObject.put(KEY_CLEAR_TIME_TAG_AT_BEGINNING, clearTimeTagAtBeginning);
            jsonObject.put(KEY_ENABLE_DATABASE_BACKUP, enableDatabaseBackup);
            jsonObject.put(KEY_CAPTURE_DEVICE_INFO_CONFIG, captureDeviceInfoConfig == null ? null : captureDeviceInfoConfig.toJson());
            jsonObject.put(KEY_SECOND_TIMEOUT_FOR_SEND_MESSAGE, secondTimeoutConfig == null ? null : secondTimeoutConfig.toJson());
            jsonObject.put(KEY_FLUTTER_SDK_VERSION, flutterSdkVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Starts from a default object and then sets every field from its key. A key that is absent,
     * or whose value cannot be converted to the requested type, takes the fallback given in that
     * opt call. A null JSONObject returns null instead of a default config.
     */
    static public SdkConfig fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        SdkConfig options = new SdkConfig();
        // The null fallback keeps a missing appKey null instead of turning it into an empty
        // string, matching what toJson leaves out for a null value.
        options.appKey = jsonObject.optString(KEY_APP_KEY, null);
        options.useAssetServerAddressConfig = jsonObject.optBoolean(KEY_USE_ASSET_SERVER_ADDRESS_CONFIG, false);
        options.sdkStorageRootPath = jsonObject.optString(KEY_SDK_STORAGE_ROOT_PATH, null);
        options.databaseEncryptKey = jsonObject.optString(KEY_DATABASE_ENCRYPT_KEY, null);
        options.preloadAttach = jsonObject.optBoolean(KEY_PRELOAD_ATTACH, true);
        // Example: a stored KEY_THUMBNAIL_SIZE of 200 sets 200. A JSON without that key leaves
        // 350, the same value the constructor gives.
        options.thumbnailSize = jsonObject.optInt(KEY_THUMBNAIL_SIZE, 350);
        options.sessionReadAck = jsonObject.optBoolean(KEY_SESSION_READ_ACK, false);
        options.improveSDKProcessPriority = jsonObject.optBoolean(KEY_IMPROVE_S_D_K_PROCESS_PRIORITY, true);
        // optJSONObject returns null when the key is absent or not an object, so a config saved
        // with null serverAddresses passes null to ServerAddresses.fromJson.
        options.serverAddresses = ServerAddresses.fromJson(jsonObject.optJSONObject(KEY_SERVER_CONFIG));
        options.preLoadServers = jsonObject.optBoolean(KEY_PRE_LOAD_SERVERS, true);
        options.teamNotificationMessageMarkUnread = jsonObject.optBoolean(KEY_TEAM_NOTIFICATION_MESSAGE_MARK_UNREAD, false);
        options.useXLog = jsonObject.optBoolean(KEY_USE_X_LOG, false);
        options.animatedImageThumbnailEnabled = jsonObject.optBoolean(KEY_ANIMATED_IMAGE_THUMBNAIL_ENABLED, false);
        options.asyncInitSDK = jsonObject.optBoolean(KEY_ASYNC_INIT_S_D_K, false);
        options.reducedIM = jsonObject.optBoolean(KEY_REDUCED_I_M, false);
        options.checkManifestConfig = jsonObject.optBoolean(KEY_CHECK_MANIFEST_CONFIG, false);
        options.mixPushConfig = MixPushConfig.fromJson(jsonObject.optJSONObject(KEY_MIX_PUSH_CONFIG));
        options.enableBackOffReconnectStrategy = jsonObject.optBoolean(KEY_ENABLE_BACK_OFF_RECONNECT_STRATEGY, true);
        options.enableLBSOptimize = jsonObject.optBoolean(KEY_ENABLE_L_B_S_OPTIMIZE, true);
        options.enableTeamMsgAck = jsonObject.optBoolean(KEY_ENABLE_TEAM_MSG_ACK, false);
        options.shouldConsiderRevokedMessageUnreadCount = jsonObject.optBoolean(KEY_SHOULD_CONSIDER_REVOKED_MESSAGE_UNREAD_COUNT, false);
        // The only place useNtServer is restored, since the SDKOptions conversions never carry it.
        options.useNtServer = jsonObject.optBoolean(KEY_USE_NT_SERVER, true);
        options.loginCustomTag = jsonObject.optString(KEY_LOGIN_CUSTOM_TAG, null);
        options.disableAwake = jsonObject.optBoolean(KEY_DISABLE_AWAKE, false);
        // Example: an absent key gives 2000L, and a stored 5000 gives 5000L, either way through
        // optLong.
        options.fetchServerTimeInterval = jsonObject.optLong(KEY_FETCH_SERVER_TIME_INTERVAL, 2000L);
        options.reportImLog = jsonObject.optBoolean(KEY_REPORT_IM_LOG, false);
        options.customPushContentType = jsonObject.optString(KEY_CUSTOM_PUSH_CONTENT_TYPE, "");
        options.notifyStickTopSession = jsonObject.optBoolean(KEY_NOTIFY_STICK_TOP_SESSION, false);
        options.enableForegroundService = jsonObject.optBoolean(KEY_ENABLE_FOREGROUND_SERVICE, false);
        options.cdnRequestDataInterval = jsonObject.optInt(KEY_CDN_REQUEST_DATA_INTERVAL, 3000);
        options.rollbackSQLCipher = jsonObject.optBoolean(KEY_ROLLBACK_S_Q_L_CIPHER, false);
        // The -1 fallback equals the constructor value, so configs saved without this key behave
        // like a new object.
        options.coreProcessStartTimeout = jsonObject.optInt(KEY_CORE_PROCESS_START_TIMEOUT, -1);
        options.clearTimeTagAtBeginning = jsonObject.optBoolean(KEY_CLEAR_TIME_TAG_AT_BEGINNING, false);
        options.enableDatabaseBackup = jsonObject.optBoolean(KEY_ENABLE_DATABASE_BACKUP, false);
        // The constructor's three-true default is replaced by what
        // CaptureDeviceInfoConfig.fromJson returns for this key, which is passed null when the key
        // is absent.
        options.captureDeviceInfoConfig = CaptureDeviceInfoConfig.fromJson(jsonObject.optJSONObject(KEY_CAPTURE_DEVICE_INFO_CONFIG));
        options.secondTimeoutConfig = SecondTimeoutConfig.fromJson(jsonObject.optJSONObject(KEY_SECOND_TIMEOUT_FOR_SEND_MESSAGE));
        // Called without a fallback, so an absent key gives the opt method's empty string rather
        // than null.
        options.flutterSdkVersion = jsonObject.optString(KEY_FLUTTER_SDK_VERSION);
        return options;
    }
}
