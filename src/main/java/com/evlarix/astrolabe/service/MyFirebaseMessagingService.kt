/*
 * Turns incoming push messages into local notifications and passes refreshed push tokens to
 * StatFacade. onMessageReceived reads title, content and uri from the message's data map, fills
 * any missing key with a fixed default, and posts NotificationHelper.showNotification to the UI
 * thread. Any exception in that path is printed and swallowed. onNewToken prefixes the token with
 * "google:" before storing it.
 */
package com.evlarix.astrolabe.service

import app.stat.StatFacade
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.evlarix.astrolabe.utils.NotificationHelper
import org.jetbrains.anko.runOnUiThread

class MyFirebaseMessagingService : FirebaseMessagingService() {
    private val TAG = "MyFirebase" + MyFirebaseMessagingService::class.java.name
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        try {
            var title = remoteMessage.data["title"]
            if (title == null) {
                title = "通知"
            }
            var content = remoteMessage.data["content"]
            if (content == null) {
                content = "星盘说"
            }
            var uri = remoteMessage.data["uri"]
            if (uri == null) {
                // With no uri in the data map, the notification falls back to the app's
                // message-center deep link.
                uri = "astrolabe://messagecenter"
            }
            // Copied into vals so the lambda captures fixed, non-null values rather than the
            // mutable vars.
            val finalTitle = title
            val finalContent = content
            val finalUri = uri
            // onMessageReceived runs off the main thread, so the notification call is handed to
            // the UI thread.
            runOnUiThread {
                NotificationHelper.showNotification(
                    applicationContext,
                    finalTitle,
                    finalContent,
                    finalUri
                )
            }
        } catch (e: Exception) {
            // A malformed message is only logged, so one bad push cannot crash the service.
            e.printStackTrace()
        }
    }


    /**
     * Called when a new FCM token is issued.
     */
    override fun onNewToken(token: String) {
        sendRegistrationTokenToServer(token)
    }


    /**
     * Hands the token, prefixed with "google:", to the stat facade.
     *
     * @param token The new token.
     */
    private fun sendRegistrationTokenToServer(token: String) {
        // For example, token "abc123" is stored as "google:abc123".
        val googleToken = "google:$token"
        StatFacade.setDeviceToken(applicationContext, googleToken)
    }
}
