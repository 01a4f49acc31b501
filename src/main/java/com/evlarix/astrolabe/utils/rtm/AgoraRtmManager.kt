/*
 * Listens to Agora RTM client callbacks and turns connection changes and token expiry into
 * recovery steps on the shared RtmManager singleton. A 60-second timer started while the SDK is
 * reconnecting, and an app id change seen during a token refresh, both set needRelogin and then
 * log out. The disconnected callback with reason 6 reads that flag and logs back in, so the flag
 * must be set before logout is called. Token expiry runs fetchToken and then renewToken2, which
 * share retryCount as one retry budget. Message and peer-status callbacks only log.
 */
package com.evlarix.astrolabe.utils.rtm

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import stat.util.StatLogger
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.utils.LiveEventBusUtils
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmFileMessage
import io.agora.rtm.RtmImageMessage
import io.agora.rtm.RtmMediaOperationProgress
import io.agora.rtm.RtmMessage
import java.util.Timer
import java.util.TimerTask

class AgoraRtmManager : RtmClientListener {
    /**
     * The one pending reconnect fallback, or null when none is scheduled; the reconnecting branch
     * uses this null check to avoid scheduling a second timer.
     */
    private var reconnectTimer: Timer? = null
    /**
     * Set just before a deliberate logout so the later reason-6 disconnect logs in again; it is
     * cleared as soon as it is used, so a plain logout does not trigger a login.
     */
    private var needRelogin = false
    /**
     * Counts extra token fetches; the guards let values 0 and 1 retry. It returns to 0 only inside
     * renewToken2's callback, so once retries run out, later expiries get a single fetch with no
     * retries.
     */
    private var retryCount = 0
    override fun onConnectionStateChanged(state: Int, reason: Int) {
        // The state is acted on first and the reason is logged afterwards, so the log entry for a
        // reason follows any action taken for the state.
        handleConnectionState(state, reason)
        logConnectionState(reason)
    }

    private fun handleConnectionState(state: Int, reason: Int) {
        when (state) {
            // connecting
            2 -> {
                StatLogger.logDebugWithTag(
                    "MRTMManager",
                    "SDK 正在登录 Agora RTM 系统。"
                )
            }
            // connected
            3 -> {
                StatLogger.logDebugWithTag(
                    "MRTMManager",
                    "SDK 已登录 Agora RTM 系统。"
                )
                // Reaching the connected state means the SDK reconnected by itself, so the pending
                // one-minute logout fallback is dropped.
                reconnectTimer?.cancel()
                reconnectTimer = null
                // Each successful connection reinitialises call handling through RtmManager before
                // the app-wide disconnected flag is cleared.
                RtmManager.getInstance()
                    .initCallManagerOnAccountChanged()
                MyApplication.getInstance().setRtmDisconnected(false)
            }
            // reconnecting
            4 -> {
                StatLogger.logDebugWithTag(
                    "MRTMManager",
                    "SDK 与 Agora RTM 系统连接由于网络原因出现中断，SDK 正在尝试自动重连 Agora RTM 系统。"
                )
                // Repeated reconnecting callbacks keep the first timer, so the fallback fires
                // 60000 ms after the first callback, not the last.
                if (reconnectTimer == null) {
                    reconnectTimer = Timer()
                    // Runs on the Timer's own thread, not the main thread. If the connection
                    // recovers within the minute, the connected branch cancels this task before it
                    // runs.
                    reconnectTimer?.schedule(object : TimerTask() {
                        override fun run() {
                            needRelogin = true
                            RtmManager.getInstance().logout()
                        }
                    }, 60000)
                }
                //RTM 断连且重连失败状态  一分钟以后尝试登出并尝试重新登录账户
            }
            // aborted
            5 -> {
                // The connection is aborted, so the fallback timer is dropped and the app logs out
                // without setting needRelogin, and no automatic login follows.
                reconnectTimer?.cancel()
                reconnectTimer = null
                StatLogger.logDebugWithTag(
                    "MRTMManager",
                    ""
                )
                RtmManager.getInstance().logout()
                val applicationContext = MyApplication.getInstance().applicationContext
                // Toast needs a thread with a Looper, so it is posted to the main looper rather
                // than shown from the callback thread.
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(
                        MyApplication.getInstance().applicationContext,
                        "",
                        Toast.LENGTH_LONG
                    ).show()
                }
                LiveEventBusUtils.postString("agora_login_fail", "agora_is_logout")
            }
            // disconnected
            1 -> {
                StatLogger.logDebugWithTag("MRTMManager", "")
                // Any disconnection ends the reconnect fallback, whatever the reason.
                reconnectTimer?.cancel()
                reconnectTimer = null

                when (reason) {
                    // login failure or login timeout: try again after a short delay
                    3, 4 -> {
                        // A failed or timed-out login is retried after 5000 ms on the main thread.
                        // If that attempt fails again with reason 3 or 4, this branch schedules
                        // another retry.
                        Handler(Looper.getMainLooper()).postDelayed({
                            relogin()
                        }, 5000)
                    }
                    // logged out by the app
                    6 -> {
                        StatLogger.logDebugWithTag(
                            "MRTMManager",
                            "用户已调用 logout() 方法登出 Agora RTM 系统。"
                        )
                        // This is the second half of the timer and app-id relogin paths: their
                        // logout lands here, and the flag is cleared before loginRtm so the login
                        // runs once.
                        if (needRelogin) {
                            needRelogin = false
                            RtmManager.getInstance().loginRtm()
                        }
                    }
                    else -> {
                        // Any other disconnection reason ends without a retry and reports failure
                        // to subscribers.
                        LiveEventBusUtils.postString("agora_login_fail", "false")
                    }
                }
            }
        }
    }

    private fun relogin() {
        RtmManager.getInstance().loginRtm()
    }

    /**
     * Only logs; a reason outside 1 to 8 produces no entry.
     */
    private fun logConnectionState(reason: Int) {
        when (reason) {
            1 -> {
                StatLogger.logDebugWithTag(
                    "MRTMManager",
                    "SDK 正在登录 Agora RTM 系统。"
                )
            }
            2 -> {
                StatLogger.logDebugWithTag(
                    "MRTMManager",
                    "SDK 登录 Agora RTM 系统成功。"
                )
            }
            3 -> {
                StatLogger.logDebugWithTag(
                    "MRTMManager",
                    ""
                )
            }
            4 -> {
                StatLogger.logDebugWithTag(
                    "MRTMManager",
                    "SDK 无法登录 Agora RTM 系统超过 6 秒，停止登录。"
                )
            }
            5 -> {
                StatLogger.logDebugWithTag(
                    "MRTMManager",
                    "SDK 与 Agora RTM 系统的连接被中断。"
                )
            }
            6 -> {
                StatLogger.logDebugWithTag(
                    "MRTMManager",
                    "用户已调用 logout() 方法登出 Agora RTM 系统。"
                )
            }
            7 -> {
                StatLogger.logDebugWithTag(
                    "MRTMManager",
                    ""
                )
            }
            8 -> {
                StatLogger.logDebugWithTag(
                    "MRTMManager",
                    "另一个用户正以相同的用户 ID 登陆 Agora RTM 系统。 "
                )
            }
        }
    }

    override fun onMessageReceived(message: RtmMessage?, peerId: String?) {
        logMessage(message, peerId)
    }

    /**
     * Logs the offline flag only when it is true, then the server receive time and the peer id,
     * each only when non-null; message content is never logged.
     */
    private fun logMessage(message: RtmMessage?, peerId: String?) {
        message?.let {
            if (message.isOfflineMessage) {
                StatLogger.logDebugWithTag(
                    "MRTMManager",
                    "isOfflineMessage:${message.isOfflineMessage}"
                )
            }
            StatLogger.logDebugWithTag(
                "MRTMManager",
                "getServerReceivedTs:${message.serverReceivedTs}"
            )
        }
        peerId?.let {
            StatLogger.logDebugWithTag("MRTMManager", "getServerReceivedTs:$peerId")
        }
    }

    override fun onImageMessageReceivedFromPeer(message: RtmImageMessage?, peerId: String?) {
        TODO("Not yet implemented")
    }

    override fun onFileMessageReceivedFromPeer(message: RtmFileMessage?, peerId: String?) {
        TODO("Not yet implemented")
    }

    override fun onMediaUploadingProgress(progress: RtmMediaOperationProgress?, requestId: Long) {
        TODO("Not yet implemented")
    }

    override fun onMediaDownloadingProgress(progress: RtmMediaOperationProgress?, requestId: Long) {
        TODO("Not yet implemented")
    }

    override fun onTokenExpired() {
        fetchToken()
    }

    /**
     * Asks the server through ApiRequests.startChat for an app id and a token. An app id that
     * differs from the stored one is saved, and then needRelogin plus logout start a fresh login.
     * This check runs before the token check, so one response can cause both a relogin and a
     * renewal. A missing token or an exception triggers a retry while retryCount is at most 1.
     * Starting at 0, the first failure raises it to 1 and the second raises it to 2, so the third
     * attempt's failure stops.
     */
    private fun fetchToken() {
        ApiRequests.startChat(object : ResultCallback2<RequestPayload?> {
            override fun onComplete(
                statusCode: Int,
                data: RequestPayload?
            ) {
                if (!TextUtils.isEmpty(data?.get("appid"))) {
                    // a changed app id needs a fresh login
                    if (!data?.get("appid").equals(MyApplication.getInstance().rtmAppId)) {
                        MyApplication.getInstance().rtmAppId = data?.get("appid")
                        needRelogin = true
                        RtmManager.getInstance().logout()
                    }
                }
                if (data?.get("token") == null) {
                    if (retryCount <= 1) {
                        retryCount++
                        fetchToken()
                    }
                } else {
                    val token = data.get("token") ?: ""
                    // Passes only a non-null token on; the null case was handled by the retry
                    // branch above.
                    renewToken2(token)
                }
            }

            override fun onException(e: ApiException) {
                if (retryCount <= 1) {
                    retryCount++
                    fetchToken()
                }
            }

            override fun onPreExecute() {}
        })
    }

    /**
     * Hands the new token to the shared RTM client, and success resets the retry budget. On
     * failure, codes 1, 2, 5, 6 and 102 fetch another token. Codes 3 and 101 call initCallManager
     * first and then fetch. Any other code, or a null code, stops without a retry.
     */
    private fun renewToken2(token: String) {
        MyApplication.getInstance().rtmClient
            .renewToken(token, object : ResultCallback<Void?> {
                override fun onSuccess(result: Void?) {
                    retryCount=0
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    val errorCode = errorInfo?.errorCode
                    if (errorCode != null && errorCode == 0) {
                        retryCount=0
                    } else if (errorCode != null && errorCode in listOf(
                            1,
                            2,
                            5,
                            6,
                            102
                        )
                    ) {
                        // fetch a new token and try again
                        if (retryCount <= 1) {
                            retryCount++
                            fetchToken()
                        }
                    } else if (errorCode != null && (
                            errorCode == 3  || errorCode == 101)
                        ) {
                        // reinitialise the call manager before trying again
                        if (retryCount <= 1) {
                            retryCount++
                            RtmManager.getInstance().initCallManager()
                            fetchToken()
                        }
                    }
                }
            })
    }

    override fun onPeersOnlineStatusChanged(peersStatus: MutableMap<String, Int>?) {
        // Logs the whole status map, or an empty entry when the map is null.
        StatLogger.logDebugWithTag("MRTMManager", "${peersStatus?.toString() ?: ""}")
    }

}
