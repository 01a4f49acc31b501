/*
 * Runs a push action in the background. doWork reads a JSON PushMessage from the input key list,
 * rebuilds the right subclass with the custom Gson, and dispatches it only when matches accepts
 * the app's version code. The worker returns success whether or not the action ran, so WorkManager
 * does not retry it.
 */
package com.evlarix.astrolabe.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.evlarix.astrolabe.action.ActionFactory
import com.evlarix.astrolabe.action.BroadcastPushMessage
import com.evlarix.astrolabe.action.BrowserAction
import com.evlarix.astrolabe.action.DialogPushInfo
import com.evlarix.astrolabe.action.DialogPushMessage
import com.evlarix.astrolabe.action.PushMessage
import com.evlarix.astrolabe.action.PushPayload
import com.evlarix.astrolabe.action.UrlData
import com.evlarix.astrolabe.action.WorkAction
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import stat.util.DeviceUtils

class ActionWorker(context: Context, workerParams: WorkerParameters) : Worker(
        context,
        workerParams
) {

    override fun doWork(): Result {
        val value = inputData.getString("list")
        val action = gson.fromJson(value, PushMessage::class.java)
        if (action.matches(DeviceUtils.getVersionCodeInt(applicationContext))) {
            action.dispatch(applicationContext)
        }
        return Result.success()
    }

    companion object {
        /**
         * Reads back the PushMessage that Gson wrote into "list": the kind ActionFactory makes for
         * its type, with the extra that kind reads (nested actions the same way).
         */
        private val gson: Gson = GsonBuilder().registerTypeAdapter(PushMessage::class.java,
                JsonDeserializer { json, _, context ->
                    val message = Gson().fromJson(json, ActionFactory.create(json.asJsonObject.get("type").asInt).javaClass)
                    val extraType = when (message) {
                        is BrowserAction -> UrlData::class.java
                        is DialogPushMessage -> DialogPushInfo::class.java
                        is WorkAction -> PushMessage::class.java
                        is BroadcastPushMessage -> PushPayload::class.java
                        else -> null
                    }
                    // Kinds not listed above get no second pass over extra.
                    if (extraType != null) {
                        message.extra = context.deserialize(json.asJsonObject.get("extra"), extraType)
                    }
                    message
                }).create()
    }
}
