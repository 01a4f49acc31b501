package com.evlarix.astrolabe.activity

import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * Called with a sent text message; queues it through the activity's quota dispatch.
 */
internal class SendTextCallback(
    private val activity: NewImChatActivity
) : (IMMessage) -> Unit {

    override fun invoke(msg: IMMessage) {
        onTextMessageReady(msg)
    }

    fun onTextMessageReady(msg: IMMessage) {
        // Clearing input and re-enabling send live in the action, so they wait on the quota
        // dispatch.
        NewImChatActivity.dispatchConsumeQuota(activity, AppendAndClearAction(activity, msg))
    }
}
