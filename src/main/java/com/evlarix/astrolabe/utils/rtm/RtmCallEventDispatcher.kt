/*
 * Listens for Agora RTM call-invitation events, logs each one, and reposts a subset as
 * InvitationInfo through LiveEventBusHelper.postInvitation under string keys that subscribers must
 * match exactly. The posted events are local accepted, local refused, remote cancelled, and local
 * or remote failure with a non-zero code; every other callback only logs. A null invitation is
 * never posted, so subscribers always get a filled InvitationInfo.
 */
package com.evlarix.astrolabe.utils.rtm

import android.content.Context
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.utils.LiveEventBusHelper
import stat.util.StatLogger
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.RtmCallEventListener

/**
 * 接收器将收到的呼叫邀请事件通过LiveEventBusHelper转发，供其它的代码处理。
 */
class RtmCallEventDispatcher : RtmCallEventListener {

    private var appContext: Context = MyApplication.getInstance().applicationContext

    override fun onLocalInvitationAccepted(invitation: LocalInvitation?, reason: String?) {
        StatLogger.logDebugWithTag("MRTMEventListener","onLocalInvitationAccepted${reason ?: ""}")
        if (invitation != null) {
            //主叫，收到被叫接受邀请
            LiveEventBusHelper.postInvitation("onLocalInvitationAccepted",InvitationInfo(invitation,0))
        }
    }

    override fun onLocalInvitationCanceled(invitation: LocalInvitation?) {
        StatLogger.logDebugWithTag("MRTMEventListener","onLocalInvitationCanceled")
    }

    override fun onLocalInvitationFailure(invitation: LocalInvitation?, code: Int) {
        StatLogger.logDebugWithTag("MRTMEventListener","onLocalInvitationFailure")
        // Failures with code 0 are dropped here, so every InvitationInfo posted under
        // InvitationFailure carries a non-zero code.
        if (code == 0)return
        if (invitation != null) {
            // Local and remote failures share the InvitationFailure key, so one subscriber
            // receives both; peerId then holds the callee or the caller respectively.
            LiveEventBusHelper.postInvitation("InvitationFailure",InvitationInfo(invitation,code))
        }
    }

    override fun onLocalInvitationReceivedByPeer(invitation: LocalInvitation?) {
        StatLogger.logDebugWithTag("MRTMEventListener","onLocalInvitationReceivedByPeer")
    }

    override fun onLocalInvitationRefused(invitation: LocalInvitation?, reason: String?) {
        StatLogger.logDebugWithTag("MRTMEventListener","onLocalInvitationRefused${reason ?: ""}")
        if (invitation != null) {
            //主动方（主叫方），收到被动方被叫的拒绝回调
            LiveEventBusHelper.postInvitation("onLocalInvitationRefused",InvitationInfo(invitation,0))
        }
    }

    override fun onRemoteInvitationAccepted(invitation: RemoteInvitation?) {
        StatLogger.logDebugWithTag("MRTMEventListener","onRemoteInvitationAccepted")

    }

    override fun onRemoteInvitationCanceled(invitation: RemoteInvitation?) {
        StatLogger.logDebugWithTag("MRTMEventListener","onRemoteInvitationCanceled")
        if (invitation != null) {
            // This key carries an Observer suffix that the accepted and refused keys lack;
            // subscribers must use this exact string.
            LiveEventBusHelper.postInvitation("onRemoteInvitationCanceledObserver",InvitationInfo(invitation,0))
        }
    }

    override fun onRemoteInvitationFailure(invitation: RemoteInvitation?, code: Int) {
        StatLogger.logDebugWithTag("MRTMEventListener","InvitationFailure")
        if (code == 0)return
        if (invitation != null) {
            LiveEventBusHelper.postInvitation("InvitationFailure",InvitationInfo(invitation,code))
        }
    }

    /**
     * An incoming invitation is only logged here and not posted, so nothing on the bus announces a
     * new call from this listener.
     */
    override fun onRemoteInvitationReceived(invitation: RemoteInvitation?) {
        StatLogger.logDebugWithTag("MRTMEventListener","onRemoteInvitationReceived,返回给被叫：收到一个呼叫邀请。")
    }

    override fun onRemoteInvitationRefused(invitation: RemoteInvitation?) {
        StatLogger.logDebugWithTag("MRTMEventListener","onLocalInvitationRefused")
    }

    companion object

}
