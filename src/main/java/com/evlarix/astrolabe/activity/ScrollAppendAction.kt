package com.evlarix.astrolabe.activity

import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * Adds the message to the activity's pending messages and flushes them.
 */
internal class ScrollAppendAction(
    private val activity: NewImChatActivity,
    private val message: IMMessage
) : () -> Unit {

    override fun invoke() {
        appendScrollMessage()
    }

    fun appendScrollMessage() {
        // The message is added before flushing so the flush includes it.
        NewImChatActivity.getPendingMessages(activity)?.add(message)
        NewImChatActivity.flushPending(activity)
    }
}
