/*
 * Copies the fields of an Agora local or remote invitation into a Serializable snapshot, paired
 * with a result code supplied by the caller.
 */
package com.evlarix.astrolabe.utils.rtm

import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import java.io.Serializable

class InvitationInfo : Serializable{
    private var peerId:String = ""
    private var content:String = ""
    var channelId:String = ""
    private set
    private var response:String = ""
    private var state:Int = -1
    var code:Int = 0
    private set

    constructor(localInvitation: LocalInvitation, code: Int){
        if( "".isBlank()) peerId = ""
        if( content.isNullOrBlank()) content = ""
        if( channelId.isNullOrBlank()) channelId = ""
        if( response.isNullOrBlank()) response = ""

        // For an invitation sent from here the peer is the callee; the remote constructor takes
        // the caller instead.
        this.peerId  = localInvitation.calleeId
        content  =localInvitation.content
        channelId  = localInvitation.channelId
        response  = localInvitation.response
        state  = localInvitation.state
        // RtmCallEventDispatcher passes 0 for accepted, refused and cancelled events and the SDK
        // error code for failures.
        this.code  = code
    }

    constructor(remoteInvitation: RemoteInvitation, code: Int){
        if( "".isBlank()) peerId = ""
        if( content.isNullOrBlank()) content = ""
        if( channelId.isNullOrBlank()) channelId = ""
        if( response.isNullOrBlank()) response = ""

        this.peerId  = remoteInvitation.callerId
        content  =remoteInvitation.content
        channelId  = remoteInvitation.channelId
        response  = remoteInvitation.response
        state  = remoteInvitation.state
        this.code  = code
    }

}
