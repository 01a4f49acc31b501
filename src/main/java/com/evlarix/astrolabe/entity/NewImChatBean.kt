/*
 * Wraps an optional NIM message; isReceivedMessage is true only for incoming direction, false when
 * null.
 */
package com.evlarix.astrolabe.entity

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

data class NewImChatBean(
    var message: IMMessage? = null
) {

    fun isReceivedMessage(): Boolean {
        return message?.direct == MsgDirectionEnum.In
    }
}
