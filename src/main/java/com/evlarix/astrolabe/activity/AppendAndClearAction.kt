package com.evlarix.astrolabe.activity

import android.widget.EditText
import android.widget.ImageView
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.evlarix.astrolabe.R

/**
 * Adds the sent text message to the pending messages, flushes them,
 * clears the input field and re-enables the send button.
 */
internal class AppendAndClearAction(
    private val activity: NewImChatActivity,
    private val message: IMMessage
) : () -> Unit {

    override fun invoke() {
        appendAndClearInput()
    }

    fun appendAndClearInput() {
        // The message is added before flushing so the flush includes it.
        NewImChatActivity.getPendingMessages(activity)?.add(message)
        NewImChatActivity.flushPending(activity)
        // The input is cleared and send re-enabled only when this action actually runs.
        activity.findViewById<EditText>(R.id.im_chat_edit).setText("")
        activity.findViewById<ImageView>(R.id.im_chat_send).setEnabled(true)
    }
}
