package com.evlarix.astrolabe.activity

import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * Called with a sent message; queues it through the activity's quota dispatch.
 */
internal class SendMessageCallback(
    private val activity: NewImChatActivity
) : (IMMessage) -> Unit {

    override fun invoke(msg: IMMessage) {
        onMessageReady(msg)
    }

    fun onMessageReady(msg: IMMessage) {
        // The append is not run here; it is handed to the quota dispatch as an action.
        NewImChatActivity.dispatchConsumeQuota(activity, AppendMessageAction(activity, msg))
    }
}
