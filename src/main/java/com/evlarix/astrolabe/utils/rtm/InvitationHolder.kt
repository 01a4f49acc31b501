/*
 * Holds the current outgoing and incoming RTM invitations and a channel id. reset logs and clears
 * all three, while uid keeps the value read from the application at construction.
 */
package com.evlarix.astrolabe.utils.rtm

import com.evlarix.astrolabe.MyApplication
import stat.util.StatLogger
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation

class InvitationHolder {
    var localInvitation: LocalInvitation? = null
    var remoteInvitation:RemoteInvitation? = null
    private set
    private var uid: Int = MyApplication.getInstance().userAccountInfo.uid
    private var channelId:String? = null

    fun reset() {
        StatLogger.logDebugWithTag("MRTMEngineConfig","reset")
        localInvitation = null
        remoteInvitation = null
        channelId = null
    }

    companion object
}
