/*
 * Wraps an Agora RTM client behind one app-wide instance. It creates and configures the client,
 * logs in with a token fetched from the server, and drives a single message channel plus call
 * invitations. The client itself is stored on MyApplication, so createClient replaces the app-wide
 * client, while the channel, call manager and invitation state live in this object. Construction
 * runs createClient and then initCallManager, and the call manager is re-read from the client only
 * by the two init methods. Operations are asynchronous and report through the caller's success and
 * failure lambdas, and each operation drops its own set of error codes instead of forwarding them.
 */
package com.evlarix.astrolabe.utils.rtm

import android.text.TextUtils
import stat.util.StatLogger
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.utils.LiveEventBusUtils
import io.agora.rtc.RtcEngine
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmCallManager
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmMessage
import io.agora.rtm.SendMessageOptions
import java.io.File

class RtmManager {
    private val loginManager: RtmLoginManager
    /**
     * Backed by MyApplication rather than a field, so every reader sees the client most recently
     * assigned by createClient, and only this class can replace it.
     */
    var client: RtmClient?
        get() = MyApplication.getInstance().getRtmClient()
        private set(value) = MyApplication.getInstance().setRtmClient(value)
    /**
     * Set only by joinChannel; the send, leave and release calls do nothing while it is null, and
     * then no caller lambda runs.
     */
    private var channel: RtmChannel? = null
    var callManager: RtmCallManager? = null
        private set
    /**
     * Shared by both retry paths in loginRtm and never reset in this class, so it caps retries for
     * the life of the instance.
     */
    private var loginRetryCount = 0
    /**
     * The same handler object is attached to every call manager that initCallManager or
     * initCallManagerOnAccountChanged fetches.
     */
    private var eventListener = RtmCallEventHandler()
    /**
     * Holds the current local and remote invitations that the call methods read and replace.
     */
    val invitationState = RtmEngineConfig()

    companion object {
        // Built eagerly when the companion is initialised, so the init block (client creation and
        // call manager setup) runs once, before the first getInstance returns.
        private var sharedInstance = RtmManager()

        @JvmStatic
        @Synchronized
        fun getInstance(): RtmManager {
            StatLogger.logDebugWithTag("MRTMManager", "mrtm == null:false")
            return sharedInstance
        }
    }

    fun releaseClient() {
        client?.release()
    }

    fun releaseChannel() {
        channel?.release()
    }

    fun resetInvitation() {
        invitationState.reset()
    }

    fun sendMessage(rtmMessage: RtmMessage, actionSuccess: () -> Unit, actionFail: (Int) -> Unit) {
        val options = SendMessageOptions()
        // Offline messaging is switched on for every message sent through this method.
        options.enableOfflineMessaging = true
        channel?.sendMessage(rtmMessage, options, object : ResultCallback<Void?> {
            override fun onSuccess(aVoid: Void?) {
                StatLogger.logDebugWithTag("MRTMManager", "发送消息成功！")
                actionSuccess()
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                StatLogger.logDebugWithTag("MRTMManager", "发送消息失败" + (errorInfo?.errorCode ?: -1) + "！")
                // A null error or code 0 reaches neither lambda, so the caller hears nothing in
                // those cases.
                if (errorInfo != null && errorInfo.errorCode != 0) {
                    actionFail(errorInfo.errorCode)
                }
            }
        })
    }

    fun configureLog() {
        try {
            // The log directory sits under the app's private files directory and is created on
            // demand, since setLogFile needs an existing path.
            val dir = File(MyApplication.getInstance().applicationContext.filesDir.path + "/365Shengri/agora")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // Naming the file after the current uid gives each account on the device its own log
            // file.
            val logFile = MyApplication.getInstance().userAccountInfo.uid.toString() + "_channel_time_rtm.log"
            StatLogger.logDebugWithTag("MRTMManager", "setLogFile" + dir.absoluteFile)
            // Each setting is applied a second time if the first call did not succeed
            if (client?.setLogFile(dir.absolutePath + File.separator + logFile) != 0) {
                client?.setLogFile(dir.absolutePath + File.separator + logFile)
            }
            if (client?.setLogFilter(15) != 0) {
                client?.setLogFilter(15)
            }
            if (client?.setLogFileSize(2 * 1024) != 0) {
                client?.setLogFileSize(2 * 1024)
            }
        } catch (e: Exception) {
            StatLogger.logWarnWithTag("MRTMManager", "setLogFileError:" + e.message)
            e.printStackTrace()
        }
    }

    fun acceptCall(actionSuccess: () -> Unit, actionFail: (Int) -> Unit) {
        // The result of checking the stored remote invitation is logged before it is acted on.
        StatLogger.logDebugWithTag("MRTMManager", "接受呼叫 远端信息为null？：" + (invitationState.remoteInvitation == null))
        if (invitationState.remoteInvitation == null) {
            // Without a remote invitation the caller gets -1, and the let below is skipped, so no
            // accept request is sent.
            actionFail(-1)
        }
        invitationState.remoteInvitation?.let {
            callManager?.acceptRemoteInvitation(it, object : ResultCallback<Void?> {
                override fun onSuccess(voidArgs: Void?) {
                    StatLogger.logDebugWithTag("MRTMManager", "接受呼叫成功")
                    actionSuccess()
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    StatLogger.logDebugWithTag("MRTMManager", "接受呼叫失败:" + (errorInfo?.errorCode ?: -1))
                    errorInfo?.let { info ->
                        when (info.errorCode) {
                            // Codes 0, 4 and 5 are swallowed here; every other code goes through
                            // handleFailure, which also drops 1.
                            0, 4, 5 -> {}
                            else -> handleFailure(info, actionFail)
                        }
                    }
                }
            })
        }
    }

    fun hangUp(mRtcEngine: RtcEngine, actionSuccess: () -> Unit, actionFail: (Int) -> Unit) {
        // The RTC media channel is left first, whatever happens to the invitation cancel that
        // follows.
        mRtcEngine.leaveChannel()
        // Cancels whatever local invitation is stored, which is the one sendInvitation or
        // cancelCall last created.
        callManager?.cancelLocalInvitation(invitationState.localInvitation, object : ResultCallback<Void?> {
            override fun onSuccess(voidArgs: Void?) {
                StatLogger.logDebugWithTag("MRTMManager", "挂断成功")
                actionSuccess()
                // After the caller's success lambda, the outcome is also broadcast on the
                // "hang_up" event key so other listeners can react; the failure path posts a
                // matching error value.
                LiveEventBusUtils.postString("hang_up", "hang_up_success")
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                StatLogger.logDebugWithTag("MRTMManager", "挂断成失败：" + (errorInfo?.errorCode ?: -1))
                LiveEventBusUtils.postString("hang_up", "hang_up_error")
                errorInfo?.let {
                    handleFailure(
                        it, actionFail
                    )
                }
            }
        })
    }

    fun cancelCall(peerUid: String, channel: String, actionSuccess: () -> Unit, actionFail: (Int) -> Unit) {
        // When no invitation was ever sent, a fresh one for the peer and channel is built and
        // stored so the cancel request has a target.
        if (null == invitationState.localInvitation) {
            invitationState.localInvitation = callManager?.createLocalInvitation(peerUid)
            invitationState.localInvitation?.channelId = channel
        }
        invitationState.localInvitation?.let {
            callManager?.cancelLocalInvitation(it, object : ResultCallback<Void?> {
                override fun onSuccess(voidArgs: Void?) {
                    StatLogger.logDebugWithTag("MRTMManager", "取消呼叫成功")
                    actionSuccess()
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    errorInfo?.let {
                        StatLogger.logDebugWithTag("MRTMManager", "取消呼叫失败：" + errorInfo.errorCode)
                        handleFailure(
                            it, actionFail
                        )
                    }
                }
            })
        }
    }

    fun checkOnlineStatus() {
        // Queries the online state of the signed-in user's own uid to check whether this client is
        // still logged in.
        val judgeSet: Set<String> = setOf(MyApplication.getInstance().userAccountInfo.uid.toString())
        client?.queryPeersOnlineStatus(judgeSet, object : ResultCallback<Map<String, Boolean?>> {
            override fun onSuccess(map: Map<String, Boolean?>?) {
                StatLogger.logDebugWithTag("MRTMManager", "queryPeersOnlineStatus onSuccess：" + map?.toString())
                // Only an explicit false triggers a new login; a missing or null entry leaves the
                // session alone.
                if (map?.get(MyApplication.getInstance().userAccountInfo.uid.toString()) == false) {
                    loginRtm()
                }
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                StatLogger.logDebugWithTag("MRTMManager", "queryPeersOnlineStatus onFailure：" + errorInfo?.errorCode + " || " + errorInfo?.errorDescription)
                // Codes 3, 4 and 102 only log in again; any other failure recreates the client first
                when (errorInfo?.errorCode) {
                    // Code 0 is treated as no failure and nothing is done.
                    0 -> {}
                    3, 4, 102 -> loginRtm()
                    else -> {
                        createClient()
                        loginRtm()
                    }
                }
            }
        })
    }

    fun queryPeerOnline(peerUid: String, action: (Int) -> Unit, actionFail: (Int) -> Unit) {
        val judgeSet: MutableSet<String> = HashSet()
        judgeSet.add(peerUid)
        client?.queryPeersOnlineStatus(judgeSet, object : ResultCallback<Map<String, Boolean?>> {
            override fun onSuccess(map: Map<String, Boolean?>?) {
                StatLogger.logDebugWithTag("MRTMManager", "queryPeersOnlineStatus-onSuccess " + peerUid + " " + map?.get(peerUid))
                // Maps the reply to 1 when the peer is reported online, and to 0 when it is
                // offline, missing or null.
                if (map?.get(peerUid) == true) {
                    action(1)
                } else {
                    action(0)
                }
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                StatLogger.logDebugWithTag("MRTMManager", "queryPeersOnlineStatus-onFailure " + peerUid + " " + errorInfo)
                // A failed query is reported and then followed by a check of this user's own login
                // state, which may log in again.
                if (errorInfo.errorCode != 0) {
                    actionFail(errorInfo.errorCode)
                    checkOnlineStatus()
                }
            }
        })
    }

    fun joinChannel(channel: String, mrtmChannelListener: RtmChannelListener?, actionSuccess: () -> Unit, actionFail: (Int) -> Unit) {
        try {
            // Thread.run() executes the block on the calling thread, so channel creation and the
            // join request happen synchronously, and exceptions reach the catch below.
            Thread {
                // With a null listener no channel is created, and the join below uses whatever
                // channel was created earlier.
                mrtmChannelListener?.let {
                    this.channel = client?.createChannel(channel, it)
                    if (this.channel == null) {
                        client?.createChannel(channel, it)
                    }
                }
                this.channel?.join(object : ResultCallback<Void?> {
                    override fun onSuccess(voidArgs: Void?) {
                        StatLogger.logDebugWithTag("MRTMManager", "加入频道成功！")
                        actionSuccess()
                    }

                    override fun onFailure(errorInfo: ErrorInfo?) {
                        StatLogger.logDebugWithTag("MRTMManager", "加入频道失败:" + (errorInfo?.errorCode ?: -1) + "!")
                        errorInfo?.let {
                            when (it.errorCode) {
                                // Codes 0, 2 and 6 are swallowed; any other code goes to the
                                // caller.
                                0, 2, 6 -> {}
                                else -> actionFail(it.errorCode)
                            }
                        }
                    }
                })
            }.run()
        } catch (exception: Exception) {
            StatLogger.logWarnWithTag("MRTMManager", exception.toString())
            // Exceptions from creating or joining report -1 to the caller.
            actionFail(-1)
            exception.printStackTrace()
        }
    }

    // Codes 0 and 1 are not reported as failures
    private fun handleFailure(errorInfo: ErrorInfo, actionFail: (Int) -> Unit) {
        if (errorInfo.errorCode == 1) {
            return
        }
        if (errorInfo.errorCode == 0) {
            return
        }
        // Any other code is logged with its description and then passed on unchanged.
        StatLogger.logDebugWithTag("MRTMManager", "失败原因：" + errorInfo.errorDescription)
        actionFail(errorInfo.errorCode)
    }

    fun loginRtm() {
        // Fetches the login info from the server; the response carries an "appid" and a "token".
        ApiRequests.startChat(object : ResultCallback2<RequestPayload?> {
            override fun onComplete(errorNo: Int, response: RequestPayload?) {
                StatLogger.logDebugWithTag("MRTMManager", "getRTMLoginInfoAndLogin")
                // A non-empty appid that differs from the stored one is saved, the old session is
                // logged out, and a new client is built for that app id before login.
                if (!TextUtils.isEmpty(response?.get("appid")) && !response?.get("appid").equals(MyApplication.getInstance().rtmAppId)) {
                    MyApplication.getInstance().rtmAppId = response?.get("appid")
                    logout()
                    createClient()
                }
                if (response?.get("token") != null) {
                    StatLogger.logDebugWithTag("MRTMManager", "getRTMLoginInfoAndLogin   执行登录")
                    try {
                        // Logs in with the server token and the uid converted to a string.
                        loginManager.login2(response["token"], "" + MyApplication.getInstance().userAccountInfo.uid)
                    } catch (e: Exception) {
                        StatLogger.logDebugWithTag("MRTMManager", "login error" + e)
                    }
                } else {
                    // With the counter starting at 0, calls seen at 0 and at 1 retry and the one
                    // seen at 2 stops, so a missing token and API exceptions together allow two
                    // retries in total.
                    if (loginRetryCount > 1) {
                        return
                    }
                    loginRetryCount++
                    loginRtm()
                }
            }

            override fun onPreExecute() {}
            override fun onException(e: ApiException) {
                if (loginRetryCount > 1) {
                    return
                }
                loginRetryCount++
                loginRtm()
            }
        })
    }

    fun initCallManager() {
        StatLogger.logDebugWithTag("MRTMManager", "初始化用户呼叫管理器")
        // Reads the call manager from the current client, so calling this before createClient, or
        // when the client is null, leaves callManager null.
        callManager = client?.getRtmCallManager()
        callManager?.setEventListener(eventListener)
        // Resetting clears the stored invitations, which belonged to the previous call manager.
        invitationState.reset()
    }

    /**
     * Performs the same steps as initCallManager; only the log text differs.
     */
    fun initCallManagerOnAccountChanged() {
        StatLogger.logDebugWithTag("MRTMManager", "初始化用户呼叫管理器:initCallManagerByAccountChanged")
        callManager = client?.getRtmCallManager()
        callManager?.setEventListener(eventListener)
        invitationState.reset()
    }

    fun createClient() {
        val mAppId = MyApplication.getInstance().rtmAppId
        client = try {
            // AgoraRtmManager is registered as the client's event listener, and a thrown exception
            // is turned into a null client.
            RtmClient.createInstance(MyApplication.getInstance().applicationContext, mAppId, AgoraRtmManager())
        } catch (exception: Exception) {
            null
        }
        // Retry once if the first attempt gave no client
        if (client == null) {
            client = try {
                RtmClient.createInstance(MyApplication.getInstance().applicationContext, mAppId, AgoraRtmManager())
            } catch (exception: Exception) {
                null
            }
        }
        // Logging is set up on whatever client resulted; when the client is null each setter call
        // is skipped.
        configureLog()
    }

    fun leaveChannel(actionSuccess: () -> Unit, actionFail: (Int) -> Unit) {
        channel?.leave(object : ResultCallback<Void?> {
            override fun onSuccess(voidArgs: Void?) {
                StatLogger.logDebugWithTag("MRTMManager", "离开频道成功！")
                actionSuccess()
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                StatLogger.logDebugWithTag("MRTMManager", "离开频道失败" + (errorInfo?.errorCode ?: -1) + "！")
                errorInfo?.let {
                    when (it.errorCode) {
                        // Codes 0, 2 and 3 are swallowed on leave; other codes reach the caller.
                        0, 2, 3 -> {}
                        else -> actionFail(it.errorCode)
                    }
                }
            }
        })
    }

    fun logout() {
        StatLogger.logDebugWithTag("MRTMManager", "doRTMLogOut 登出")
        // Sign-out is handed to the shared login manager; this object keeps its client and
        // channel.
        loginManager.logout3()
    }

    fun sendInvitation(peerUid: String, channel: String, params: String, actionSuccess: () -> Unit, actionFail: (Int) -> Unit) {
        // Fetches the call manager lazily when none was obtained, for example when the client was
        // missing at construction.
        if (callManager == null) {
            initCallManager()
        }
        // Each call replaces the stored local invitation, so a later cancelCall or hangUp targets
        // this one.
        invitationState.localInvitation = callManager?.createLocalInvitation(peerUid)
        invitationState.localInvitation?.channelId = channel
        invitationState.localInvitation?.content = params
        this.invitationState.localInvitation?.let {
            callManager?.sendLocalInvitation(it, object : ResultCallback<Void?> {
                override fun onSuccess(voidArgs: Void?) {
                    StatLogger.logDebugWithTag("MRTMManager", "请求呼叫成功")
                    actionSuccess()
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    errorInfo?.let {
                        StatLogger.logDebugWithTag("MRTMManager", "请求呼叫失败：" + errorInfo.errorCode)
                        handleFailure(
                            it, actionFail
                        )
                    }
                }
            })
        }
    }

    fun refuseCall(actionSuccess: () -> Unit, actionFail: (Int) -> Unit) {
        // Refuses the stored remote invitation; failures go through handleFailure, which drops
        // codes 0 and 1.
        callManager?.refuseRemoteInvitation(invitationState.remoteInvitation, object : ResultCallback<Void?> {
            override fun onSuccess(aVoid: Void?) {
                StatLogger.logDebugWithTag("MRTMManager", "拒绝呼叫成功")
                actionSuccess()
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                StatLogger.logDebugWithTag("MRTMManager", "拒绝呼叫失败")
                StatLogger.logDebugWithTag("MRTMManager", "拒绝呼叫失败：" + (errorInfo?.errorCode ?: -1))
                errorInfo?.let {
                    handleFailure(
                        it, actionFail
                    )
                }
            }
        })
    }

    init {
        // The login manager is obtained before the client is created, and the call manager is set
        // up last because it is read from that client.
        loginManager = RtmLoginManager.getInstance()
        createClient()
        initCallManager()
    }
}
