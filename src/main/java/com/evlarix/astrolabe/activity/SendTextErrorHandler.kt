package com.evlarix.astrolabe.activity

import android.widget.ImageView
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.network.Logger

/**
 * Called when sending a text message fails: logs the code, re-enables the send
 * button and adds the message for error code 7101.
 */
internal class SendTextErrorHandler(
    private val activity: NewImChatActivity
) : (Int, IMMessage) -> Unit {

    override fun invoke(i: Int, msg: IMMessage) {
        onTextSendFailed(i, msg)
    }

    fun onTextSendFailed(i: Int, msg: IMMessage) {
        Logger.error(i.toString(), "======error=====")
        // Send is re-enabled for every failure code; only 7101 also adds the message with 0.
        activity.findViewById<ImageView>(R.id.im_chat_send).setEnabled(true)
        if (i == 7101) {
            NewImChatActivity.addMessage(activity, msg, 0)
        }
    }
}
