/*
 * Collects the IM SDK's initialization settings as public, mutable fields with preset defaults,
 * and has no methods of its own. A caller creates an instance or uses DEFAULT and assigns the
 * fields it needs; nothing in the class validates or copies the values. Reference fields without
 * an initializer, such as appKey, authProvider and the providers, start as null.
 * shouldConsiderRevokedMessageUnreadCount starts as false only because a boolean field defaults to
 * false. captureDeviceInfoConfig is built fresh for each instance, so instances never share it.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthProvider;
import com.netease.nimlib.sdk.misc.model.LogDesensitizationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.NotificationChannelProvider;
import com.netease.nimlib.sdk.msg.model.CaptureDeviceInfoConfig;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

/**
 * IM SDK初始化参数
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class SDKOptions {
    // Shared instance holding only the field defaults; because every instance field is public and
    // non-final, a change made through DEFAULT is seen by all code that reads it. It is declared
    // before MIN_MSG_TYPING_EVENT_INTERVAL, but that field is a compile-time constant, so
    // DEFAULT's qChatTypingEventMinInterval is still 3000 and not 0.
    public static final SDKOptions DEFAULT = new SDKOptions();

    /**
     * 发送typing广播事件最小间隔(ms)
     */
    public static final long MIN_MSG_TYPING_EVENT_INTERVAL = 3000;

    /**
     * APP KEY
     */
    public String appKey;

    /**
     * Token提供者
     */
    public AuthProvider authProvider;


    /**
     * 服务器地址集合（可选）
     */
    public ServerAddresses serverConfig;
    /**
     * 是否使用 assets 中的服务器地址配置
     */
    public boolean useAssetServerAddressConfig = false;

    /**
     * 是否自动下载附件（可选）
     */
    public boolean preloadAttach = true;

    /**
     * 缩略图大小（可选）
     */
    public int thumbnailSize = 350;

    /**
     * 通知栏消息提示配置选项
     */
    public StatusBarNotificationConfig statusBarNotificationConfig;

    /**
     * 云信核心服务启动超时时间
     */
    public int coreProcessStartTimeout = -1;

    /**
     * 构建通知栏消息时，需要用到的用户信息提供者（可选）<br>
     * 参见{@link UserInfoProvider}
     */
    public UserInfoProvider userInfoProvider;

    /**
     * 第三方推送配置
     */
    public MixPushConfig mixPushConfig;

    /**
     * 是否提高SDK进程优先级
     */
    public boolean improveSDKProcessPriority = true;

    /**
     * 是否在启动时清除时间标签
     */
    public boolean clearTimeTagAtBeginning = false;

    /**
     * 是否预加载服务器地址（可选）
     */
    public boolean preLoadServers = true;

    /**
     * 是否开启会话已读未读功能(即是否开启多端同步已读)
     */
    public boolean sessionReadAck = false;
    /**
     * 是否禁用唤醒
     */
    public boolean disableAwake = false;
    /**
     * 群通知消息是否计入未读数
     */
    public boolean teamNotificationMessageMarkUnread = false;

    /**
     * 是否启用xlog库输出sdk内部日志（可选）<br>
     * 默认不启用
     */
    public boolean useXLog = false;

    /**
     * 是否启用animatedImageThumbnail字段功能
     */
    public boolean animatedImageThumbnailEnabled = false;

    /**
     * 异步初始化SDK
     */
    public boolean asyncInitSDK = false;

    /**
     * SDK根目录路径
     */
    public String sdkStorageRootPath;

    /**
     * 是否启用精简IM<br>
     * 默认false
     */
    public boolean reducedIM = false;


    /**
     * 消息提醒文案定制
     */
    public MessageNotifierCustomization messageNotifierCustomization;

    /**
     * 是否校验配置<br>
     *     默认不校验
     */
    public boolean checkManifestConfig = false;

    /**
     * 是否启用退避重连策略
     */
    public boolean enableBackOffReconnectStrategy = true;

    /**
     * Flutter SDK 版本
     */
    public String flutterSdkVersion;

    /**
     * 是否优化LBS功能
     */
    public boolean enableLBSOptimize = true;

    /**
     * 登录时的自定义tag
     */
    public String loginCustomTag;

    /**
     * 是否开启群消息已读回执功能<br>
     * 默认false
     */
    public boolean enableTeamMsgAck = false;

    /**
     * 服务器重连策略
     */
    public ReconnectStrategy reconnectStrategy;

    /**
     * 使用FCS功能
     */
    public boolean enableFcs = true;
    /**
     * 是否开启使用nt服务，默认使用
     */
    public boolean useNtServer = true;

    /**
     * 是否上报IM日志，默认关闭
     */
    public boolean reportImLog = false;

    /**
     * 同步服务器时间间隔
     * 单位毫秒，默认2秒
     */
    public long fetchServerTimeInterval = 2000;

    /**
     * 数据库加密Key
     */
    public String databaseEncryptKey;

    /**
     * fcs下载权鉴的策略
     */
    public FcsDownloadAuthStrategy fcsDownloadAuthStrategy;

    /**
     * 用于客户端自定义推送，自定义消息的字段内容类型
     */
    public String customPushContentType = "";

    /**
     * NOS token 场景配置
     */
    public NosTokenSceneConfig mNosTokenSceneConfig;

    /**
     * 发送消息的二次超时配置
     */
    public SecondTimeoutConfig secondTimeoutForSendMessage;

    /**
     *
     * 全量置顶消息列表，相关回调是否包括普通消息会话的置顶
     * 默认false
     */
    public boolean notifyStickTopSession = false;

    /**
     * 撤回消息是否应该计入未读，默认false
     */
    public boolean shouldConsiderRevokedMessageUnreadCount;

    /**
     * 是否打开前台保活service,默认关闭
     */
    public boolean enableForegroundService = false;

    /**
     * CDN 数据请求间隔
     */
    public int cdnRequestDataInterval = 3000;

    /**
     * 是否回退 SQLCipher
     */
    public boolean rollbackSQLCipher = false;

    /**
     * 是否开启数据库备份
     * default off
     */
    public boolean enableDatabaseBackup = false;

    /**
     * 定制化日志脱敏文字
     */
    public LogDesensitizationConfig logDesensitizationConfig;

    /**
     * 定制化采集设备信息权限
     */
    public CaptureDeviceInfoConfig captureDeviceInfoConfig = new CaptureDeviceInfoConfig(true, true, true);

    /**
     * 是否为最近联系人启用时间索引
     */
    public boolean enableRecentContactsTimeIndex = false;




    /**
     * 通知渠道提供者
     */
    public NotificationChannelProvider notificationChannelProvider;


    /**
     * 是否开启聊天室位置功能
     */
    public boolean enableChatRoomLocation = false;


    /**
     * 是否开启圈组消息缓存
     */
    public boolean enabledQChatMessageCache = false;

    /**
     * 圈组-发送typing广播事件最小间隔(ms)
     */
    public long qChatTypingEventMinInterval = MIN_MSG_TYPING_EVENT_INTERVAL;
}
