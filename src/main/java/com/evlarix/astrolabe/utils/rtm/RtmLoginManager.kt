/*
 * Logs the current user in and out of the RTM client held by MyApplication and reacts to login
 * errors. A successful login posts agora_loging_success on LiveEventBus. A failed one passes its
 * ErrorInfo to handleError. By error code, that method asks RtmManager to log in again,
 * reinitialises the call manager first and then logs in, posts a failure string, or does nothing.
 * Logout reports through LogoutCallback, which reinitialises the call manager if logout fails.
 */
package com.evlarix.astrolabe.utils.rtm

import stat.util.StatLogger
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.utils.LiveEventBusUtils
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

/**
 * @Description: RTM登录管理
 */
class RtmLoginManager {
    /** 登录  */
    fun login2(token: String, userId: String) {
        // The result arrives asynchronously through the callback, so login2 returns before success
        // or failure is known.
        MyApplication.getInstance().getRtmClient().login(token, userId, object : ResultCallback<Void?> {
            override fun onSuccess(v: Void?) {
                StatLogger.logDebugWithTag("MRTMLoginManager", "login success")
                LiveEventBusUtils.postString("agora_loging", "agora_loging_success")
            }

            override fun onFailure(info: ErrorInfo?) {
                // A null ErrorInfo is neither logged nor handled, so that failure posts no event.
                info?.let {
                    StatLogger.logDebugWithTag(
                        "MRTMLoginManager",
                        "login failed" + it.errorCode + " des: " + it.errorDescription
                    )
                    handleError(it)
                }
            }
        })
    }

    /** handle the error  */
    fun handleError(errorInfo: ErrorInfo) {
        StatLogger.logDebugWithTag("MRTMLoginManager", errorInfo.errorDescription)
        // Codes 1 and 9 log in again at once. A failed retry comes back here. Codes 3, 5, 6 and 7
        // report the failure. Codes 2 and 8 stop without posting anything.
        when (errorInfo.errorCode) {
            1 -> {
                RtmManager.getInstance().loginRtm()
            }
            2 -> {
                // no re-login for this error
            }
            3 -> {
                LiveEventBusUtils.postString("agora_login_fail", "false")
            }
            5 -> {
                LiveEventBusUtils.postString("agora_login_fail", "false")
            }
            6 -> {
                LiveEventBusUtils.postString("agora_login_fail", "false")
            }
            7 -> {
                LiveEventBusUtils.postString("agora_login_fail", "false")
            }
            8 -> {
                // no re-login for this error
            }
            9 -> {
                RtmManager.getInstance().loginRtm()
            }
            101 -> {
                // Code 101 rebuilds the call manager before logging in again, unlike codes 1 and
                // 9, which retry with the existing setup.
                RtmManager.getInstance().initCallManager()
                RtmManager.getInstance().loginRtm()
            }
            else -> {
                // Any other non-zero code, such as 4, posts the failure; code 0 also lands in this
                // branch and posts nothing.
                if (errorInfo.errorCode != 0) {
                    LiveEventBusUtils.postString("agora_login_fail", "false")
                }
            }
        }
    }

    /** 退出登录  */
    fun logout3() {
        MyApplication.getInstance().getRtmClient().logout(LogoutCallback())
    }

    /** 退出登录回调  */
    internal class LogoutCallback : ResultCallback<Void?> {
        override fun onSuccess(responseInfo: Void?) {
            StatLogger.logDebugWithTag("MRTMLoginManager", "logout success！")
        }

        override fun onFailure(errorInfo: ErrorInfo?) {
            StatLogger.logDebugWithTag("MRTMLoginManager", "logout onFailure！")
            // A failed logout reinitialises the call manager but does not retry the logout.
            RtmManager.getInstance().initCallManager()
        }
    }

    companion object {
        /** 获取实例  */
        @Synchronized
        fun getInstance(): RtmLoginManager {
            // Each call builds a new instance; the class has no fields, so separate instances
            // behave the same.
            return RtmLoginManager()
        }
    }
}
