package com.evlarix.astrolabe.utils.rtm

import stat.util.StatLogger
import com.evlarix.astrolabe.MyApplication
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation

/**
 * Holds the invitation state of the current call; uid is read once, when the config is built.
 */
class RtmEngineConfig {
    // store the user ID
    private val uid = MyApplication.getInstance().userAccountInfo.uid

    // store the local invitation information. if this is not null, means that you have sent an invitation
    var localInvitation: LocalInvitation? = null

    // store the remote invitation information. if this is not null, means that you received an invitation
    var remoteInvitation: RemoteInvitation? = null

    // store the token
    private var loginToken: String? = null


    /** reset all the values  */
    fun reset() {
        StatLogger.logDebugWithTag("MRTMEngineConfig", "reset")
        // Clearing both invitations returns to the state where nothing is sent or received.
        localInvitation = null
        remoteInvitation = null
        loginToken = null
    }

    companion object
}
