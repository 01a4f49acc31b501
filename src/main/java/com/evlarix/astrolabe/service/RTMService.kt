/*
 * A foreground service that keeps an RTM client created, logged in and checked for online status,
 * and that restarts itself when destroyed. Each start promotes the service to the foreground. When
 * the application holds no RTM client, it creates the client and the call manager and logs in; in
 * every case it then checks online status. onDestroy restarts the service through
 * Launcher.startService unless suppressRestart is set or the application reports the service as
 * disabled. Because startService clears suppressRestart, setting the flag prevents only the
 * restart that follows the next destroy.
 */
package com.evlarix.astrolabe.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.content.ContextCompat
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.NotificationHelper
import com.evlarix.astrolabe.utils.rtm.RtmManager
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import stat.util.StatLogger

class RTMService : Service() {
    override fun onCreate() {
        super.onCreate()
        StatLogger.logDebugWithTag("MRTMService", "onCreate")
        // On Android O and later, a service started with startForegroundService must call
        // startForeground soon after starting, so this runs both here and in onStartCommand.
        this.startForegroundNotification()
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Binding is not supported; the service only runs when started.
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        StatLogger.logDebugWithTag("MRTMService", "onStartCommand")
        this.startForegroundNotification()
        // Guarding on the existing client keeps repeated start commands from creating and logging
        // in a second client.
        if (MyApplication.getInstance().getRtmClient() == null) {
            RtmManager.getInstance().createClient()
            RtmManager.getInstance().initCallManager()
            StatLogger.logDebugWithTag("MRTMService", "登录rtm")
            RtmManager.getInstance().loginRtm()
        }
        StatLogger.logDebugWithTag("MRTMService", "检测是否在线并登录")
        RtmManager.getInstance().checkOnlineStatus()
        // START_STICKY asks the system to recreate the service after it kills the process.
        return Service.START_STICKY
    }

    private fun startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StatLogger.logDebugWithTag("MRTMService", "提醒服务运行中")
            // Uses notification id 2, with text passed through LocaleUtils.convertChinese.
            startForeground(2, NotificationHelper.build(this, LocaleUtils.convertChinese("提醒服务运行中")))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        StatLogger.logDebugWithTag("MRTMService", "onDestroy")
        // Set through Launcher.setSuppressRestart so that an intended stop is not undone.
        if (suppressRestart) return
        if (MyApplication.getInstance() != null && MyApplication.getInstance().applicationContext != null) {
            if (MyApplication.getInstance().isRtmServiceEnabled()) {
                restartService()
            }
        }
    }

    private fun restartService() {
        StatLogger.logDebugWithTag("MRTMService", "reStartService-----start")
        // Returns only when the device is not isOppoOrVivoLegacy and the app reports
        // isRestartSkipped; on isOppoOrVivoLegacy devices the restart always goes ahead.
        if (!AppUtils.isOppoOrVivoLegacy() && MyApplication.getInstance().isRestartSkipped()) {
            return
        }
        StatLogger.logDebugWithTag("MRTMService", "reStartService-----Yes")
        Launcher.startService(this)
    }

    companion object Launcher{
        // 为 true 时 onDestroy 不再重启服务
        private var suppressRestart = false

        fun setSuppressRestart(value: Boolean) {
            suppressRestart = value
        }

        fun startService(context: Context) {
            StatLogger.logDebugWithTag("MRTMService", "启动RTM服务")

            val intent = Intent(context, RTMService::class.java)
            // Clearing the flag means a service started here will restart itself again on its next
            // destroy.
            setSuppressRestart(false)
            ContextCompat.startForegroundService(context, intent)
        }
    }
}
