/*
 * Sends peer-to-peer chat messages (audio, text, image and custom attachments) through the NIM
 * message service from one shared instance. Each send method checks its inputs, builds the message
 * with MessageBuilder, adds device-specific push fields, then either submits it with a per-type
 * callback or, when StaticCache.chatStatus is false, reports success at once without submitting.
 * The callback classes hold the built message, so onSuccess and onFail always receive the same
 * object that was handed to the SDK.
 */
package com.evlarix.astrolabe.utils

import android.os.Build
import android.widget.Toast
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.entity.StaticCache
import com.evlarix.astrolabe.utils.uikit.attachment.AstroAttachment
import java.io.File

class MessageSender private constructor() {
    fun sendAudioMessage(
        sessionId: String?,
        audioFile: File?,
        audioLength: Long,
        onSuccess: (IMMessage) -> Unit,
        onFail: (Int, IMMessage) -> Unit
    ) {
        // A null or empty session id or a missing file ends the call quietly, and neither
        // onSuccess nor onFail is called.
        if (sessionId.isNullOrEmpty() || audioFile == null) {
            return
        }
        val message =
            MessageBuilder.createAudioMessage(sessionId, SessionTypeEnum.P2P, audioFile, audioLength)
        applyVendorPushPayload(message)
        // When chatStatus is false, the message is passed to onSuccess without going to
        // MsgService, so callers cannot tell this case from a delivered send.
        if (StaticCache.chatStatus) {
            NIMClient.getService(MsgService::class.java).sendMessage(message, false).setCallback(
                AudioMessageCallback(onSuccess, message, onFail)
            )
        } else {
            onSuccess(message)
        }
    }

    fun sendTextMessage(
        sessionId: String?,
        text: String?,
        onSuccess: (IMMessage) -> Unit,
        onFail: (Int, IMMessage) -> Unit
    ) {
        // An empty text returns quietly just like a null one, without calling either callback.
        if (sessionId.isNullOrEmpty() || text.isNullOrEmpty()) {
            return
        }
        // Hidden command: turns on the agent setting instead of sending a message.
        if ("*1216*" == text) {
            PreferenceHelper.setAgentSet(true)
            Toast.makeText(MyApplication.getInstance(), "代理开启", Toast.LENGTH_SHORT).show()
            return
        }
        val message = MessageBuilder.createTextMessage(sessionId, SessionTypeEnum.P2P, text)
        applyVendorPushPayload(message)
        if (StaticCache.chatStatus) {
            NIMClient.getService(MsgService::class.java).sendMessage(message, false).setCallback(
                TextMessageCallback(onSuccess, message, onFail)
            )
        } else {
            onSuccess(message)
        }
    }

    fun sendImageMessage(
        sessionId: String?,
        imagePath: String?,
        onSuccess: (IMMessage) -> Unit,
        onFail: (Int, IMMessage) -> Unit
    ) {
        if (sessionId.isNullOrEmpty() || imagePath.isNullOrEmpty()) {
            return
        }
        // The file's own name is passed as the display name, so "/sdcard/a/pic.jpg" is labelled
        // "pic.jpg"; the path is not checked for existence here.
        val imageFile = File(imagePath)
        val message = MessageBuilder.createImageMessage(
            sessionId,
            SessionTypeEnum.P2P,
            imageFile,
            imageFile.name
        )
        applyVendorPushPayload(message)
        if (StaticCache.chatStatus) {
            NIMClient.getService(MsgService::class.java).sendMessage(message, false).setCallback(
                ImageMessageCallback(onSuccess, message, onFail)
            )
        } else {
            onSuccess(message)
        }
    }

    fun sendCustomMessage(
        sessionId: String?,
        attachment: AstroAttachment,
        onSuccess: (IMMessage) -> Unit,
        onFail: (Int, IMMessage) -> Unit
    ) {
        // Only the session id is checked, because the attachment parameter is non-null by type.
        if (sessionId.isNullOrEmpty()) {
            return
        }
        val message =
            MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.P2P, attachment)
        applyVendorPushPayload(message)
        if (StaticCache.chatStatus) {
            NIMClient.getService(MsgService::class.java).sendMessage(message, false).setCallback(
                CustomMessageCallback(onSuccess, message, onFail)
            )
        } else {
            onSuccess(message)
        }
    }

    // Adds vendor-specific push fields for vivo and Huawei devices.
    private fun applyVendorPushPayload(message: IMMessage) {
        // The comparison is made on the lowercased manufacturer, so "HUAWEI", "Huawei" and
        // "huawei" all take the second branch.
        val manufacturer = Build.MANUFACTURER
        if ("vivo" == manufacturer.lowercase()) {
            // Any payload already on the message is kept and only the vendor key is added or
            // replaced. For example, an existing {"a":1} becomes {"a":1,
            // "vivoField":{"classification":1}}.
            val payload = message.pushPayload ?: HashMap()
            val vivoFields = HashMap<String, Any>()
            vivoFields["classification"] = 1
            payload["vivoField"] = vivoFields
            message.pushPayload = payload
        } else if ("huawei" == manufacturer.lowercase()) {
            val payload = message.pushPayload ?: HashMap()
            val hwFields = HashMap<String, Any>()
            hwFields["importance"] = "NORMAL"
            payload["hwField"] = hwFields
            message.pushPayload = payload
        }
    }

    class AudioMessageCallback(
        private val onSuccess: (IMMessage) -> Unit,
        private val message: IMMessage,
        private val onFail: (Int, IMMessage) -> Unit
    ) : RequestCallback<Void> {
        override fun onSuccess(result: Void?) {
            onSuccess(message)
        }

        override fun onFailed(code: Int) {
            onFail(code, message)
        }

        override fun onException(exception: Throwable) {}
    }

    class TextMessageCallback(
        private val onSuccess: (IMMessage) -> Unit,
        private val message: IMMessage,
        private val onFail: (Int, IMMessage) -> Unit
    ) : RequestCallback<Void> {
        override fun onSuccess(result: Void?) {
            onSuccess(message)
        }

        override fun onFailed(code: Int) {
            onFail(code, message)
        }

        /**
         * Exceptions go through onFailed with code -1, so the caller's onFail gets -1 together
         * with the message.
         */
        override fun onException(exception: Throwable) {
            exception.message
            onFailed(-1)
        }
    }

    class ImageMessageCallback(
        private val onSuccess: (IMMessage) -> Unit,
        private val message: IMMessage,
        private val onFail: (Int, IMMessage) -> Unit
    ) : RequestCallback<Void> {
        override fun onSuccess(result: Void?) {
            onSuccess(message)
        }

        override fun onFailed(code: Int) {
            onFail(code, message)
        }

        override fun onException(exception: Throwable) {
        }
    }

    class CustomMessageCallback(
        private val onSuccess: (IMMessage) -> Unit,
        private val message: IMMessage,
        private val onFail: (Int, IMMessage) -> Unit
    ) : RequestCallback<Void> {
        override fun onSuccess(result: Void?) {
            onSuccess(message)
        }

        override fun onFailed(code: Int) {
            onFail(code, message)
        }

        override fun onException(exception: Throwable) {
            exception.message
        }
    }

    companion object {
        /**
         * Lazy synchronized initialization creates the single sender once, even when it is first
         * read from several threads.
         */
        val instance: MessageSender by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MessageSender() }
    }
}
