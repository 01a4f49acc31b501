package com.evlarix.astrolabe.activity

import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * Adds the message to the activity's pending messages and flushes them.
 */
internal class AppendMessageAction(
    private val activity: NewImChatActivity,
    private val message: IMMessage
) : () -> Unit {

    override fun invoke() {
        appendMessage()
    }

    fun appendMessage() {
        // With no pending list the message is dropped, but the flush still runs.
        NewImChatActivity.getPendingMessages(activity)?.add(message)
        NewImChatActivity.flushPending(activity)
    }
}
