/*
 * Receives the RTM call-invitation callbacks and turns them into app-wide events or an
 * incoming-call screen. Every callback logs first. Outgoing invitations that are accepted, refused
 * or fail, and incoming ones that are canceled or fail, are sent on LiveEventBus as the invitation
 * plus an error code. An incoming invitation is stored on RtmManager's invitation state. When its
 * content is JSON, it is unpacked into extras for VoiceActivity, which is started on the main
 * thread in a new task. Canceled local invitations and accepted or refused remote ones are only
 * logged.
 */
package com.evlarix.astrolabe.utils.rtm

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import stat.util.StatLogger
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.activity.VoiceActivity
import com.evlarix.astrolabe.utils.LiveEventBusUtils
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.RtmCallEventListener
import org.jetbrains.anko.runOnUiThread
import org.json.JSONObject

/**
 * Holds no invitation state of its own; its one field is the context used to start VoiceActivity,
 * taken from the application rather than from any activity.
 */
class RtmCallEventHandler : RtmCallEventListener {
    var context: Context = MyApplication.getInstance().applicationContext
    override fun onLocalInvitationReceivedByPeer(invitation: LocalInvitation?) {
        StatLogger.logDebugWithTag(
            "MRTMEventListener",
            "onLocalInvitationReceivedByPeer"
        )
    }

    override fun onLocalInvitationAccepted(invitation: LocalInvitation?, response: String?) {
        StatLogger.logDebugWithTag(
            "MRTMEventListener",
            "onLocalInvitationAccepted" + (response ?: "")
        )
        if (invitation != null) {
            // Posted with code 0 because acceptance carries no error; the response text only
            // reaches the log, not the event.
            LiveEventBusUtils.postEvent(
                "onLocalInvitationAccepted",
                InvitationInfo(invitation, 0)
            )
        }
    }

    override fun onLocalInvitationRefused(invitation: LocalInvitation?, response: String?) {
        StatLogger.logDebugWithTag(
            "MRTMEventListener",
            "onLocalInvitationRefused" + (response ?: "")
        )
        if (invitation != null) {
            LiveEventBusUtils.postEvent(
                "onLocalInvitationRefused",
                InvitationInfo(invitation, 0)
            )
        }
    }

    override fun onLocalInvitationCanceled(invitation: LocalInvitation?) {
        StatLogger.logDebugWithTag(
            "MRTMEventListener",
            "onLocalInvitationCanceled"
        )
    }

    override fun onLocalInvitationFailure(invitation: LocalInvitation?, errorCode: Int) {
        StatLogger.logDebugWithTag(
            "MRTMEventListener",
            "onLocalInvitationFailure"
        )
        // A code of 0 returns before posting, so observers of InvitationFailure only see non-zero
        // codes: code 0 stops here, code 3 is posted with the invitation.
        if (errorCode == 0) return
        if (invitation != null) {
            LiveEventBusUtils.postEvent(
                "InvitationFailure",
                InvitationInfo(invitation, errorCode)
            )
        }
    }

    override fun onRemoteInvitationReceived(invitation: RemoteInvitation?) {
        StatLogger.logDebugWithTag(
            "MRTMEventListener",
            "onRemoteInvitationReceived,返回给被叫：收到一个呼叫邀请。"
        )
        if (invitation == null) return
        StatLogger.logDebugWithTag(
            "MRTMEventListener",
            "onRemoteInvitationReceived,邀请来自：" + invitation.callerId
        )
        val engineConfig = RtmManager.getInstance().invitationState
        // Stored before the content is checked or parsed, so the invitation stays recorded even
        // when the content is empty or malformed and no screen opens.
        engineConfig.remoteInvitation = invitation
        if (context == null) {
            context = MyApplication.getInstance().applicationContext
        }
        val currentContext = context
        if (currentContext != null) {
            val content = invitation.content
            // Null or empty content leaves the invitation stored but opens no call screen.
            if (!TextUtils.isEmpty(content)) {
                try {
                    val channelId: String = invitation.channelId
                    val callerId: String = invitation.callerId
                    // The JSONObject constructor throws on malformed text, which the catch below
                    // absorbs; optString and optInt give an empty string or 0 for absent keys, so
                    // content holding only a nickname still launches with a blank avatar, token
                    // and postId and a level of 0.
                    val jsonObject = JSONObject(content)
                    val avatar = jsonObject.optString("avatar")
                    val toToken = jsonObject.optString("toToken")
                    val name = jsonObject.optString("nickname")
                    val postId = jsonObject.optString("postId")
                    val userConsumptionLevel = jsonObject.optInt("user_consumption_level")
                    val allConsumptionImg = jsonObject.optString("all_consumption_img")

                    val intent = Intent(currentContext, VoiceActivity::class.java)
                    intent.putExtra("toToken", toToken)
                    intent.putExtra("avatar", avatar)
                    intent.putExtra("name", name)
                    intent.putExtra("postId", postId)
                    intent.putExtra("user_consumption_level", userConsumptionLevel)
                    intent.putExtra("all_consumption_img", allConsumptionImg)
                    intent.putExtra("calltype", 0)
                    // Channel and caller come from the invitation itself, not the JSON, so these
                    // two extras are filled even when the payload lacks them.
                    intent.putExtra("channelName", channelId)
                    intent.putExtra("account", callerId)
                    // Needed because the activity is started from an application context, not from
                    // an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // The start is handed to the main thread, so the callback's own thread does
                    // not matter.
                    currentContext.runOnUiThread {
                        currentContext.startActivity(
                            intent
                        )
                    }
                } catch (e: Exception) {
                    // A parse failure is only printed; no screen opens and the stored
                    // remoteInvitation stays set.
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onRemoteInvitationAccepted(invitation: RemoteInvitation?) {
        StatLogger.logDebugWithTag(
            "MRTMEventListener",
            "onRemoteInvitationAccepted"
        )
    }

    override fun onRemoteInvitationRefused(invitation: RemoteInvitation?) {
        StatLogger.logDebugWithTag(
            "MRTMEventListener",
            "onLocalInvitationRefused"
        )
    }

    override fun onRemoteInvitationCanceled(invitation: RemoteInvitation?) {
        StatLogger.logDebugWithTag(
            "MRTMEventListener",
            "onRemoteInvitationCanceled"
        )
        if (invitation != null) {
            // Only remote cancellations are broadcast, under their own key; a local cancellation
            // is only logged.
            LiveEventBusUtils.postEvent(
                "onRemoteInvitationCanceledObserver",
                InvitationInfo(invitation, 0)
            )
        }
    }

    override fun onRemoteInvitationFailure(invitation: RemoteInvitation?, errorCode: Int) {
        StatLogger.logDebugWithTag(
            "MRTMEventListener",
            "InvitationFailure"
        )
        if (errorCode == 0) return
        if (invitation != null) {
            // Shares the InvitationFailure key with local failures, so one observer receives
            // failed invitations from both directions, each with its non-zero code.
            LiveEventBusUtils.postEvent(
                "InvitationFailure",
                InvitationInfo(invitation, errorCode)
            )
        }
    }

    companion object
}
