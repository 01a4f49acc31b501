package com.evlarix.astrolabe.activity

import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * Called when sending a message fails; adds the message for error code 7101.
 */
internal class SendErrorHandler(
    private val activity: NewImChatActivity
) : (Int, IMMessage) -> Unit {

    override fun invoke(i: Int, msg: IMMessage) {
        onSendFailed(i, msg)
    }

    fun onSendFailed(i: Int, msg: IMMessage) {
        // Every other failure code is ignored; only 7101 adds the message, passing 0.
        if (i == 7101) {
            NewImChatActivity.addMessage(activity, msg, 0)
        }
    }
}
