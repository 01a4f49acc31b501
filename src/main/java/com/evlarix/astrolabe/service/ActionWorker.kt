package com.evlarix.astrolabe.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.evlarix.astrolabe.action.PushMessage
import stat.util.DeviceUtils

class ActionWorker(context: Context, workerParams: WorkerParameters) : Worker(
        context,
        workerParams
) {

    override fun doWork(): Result {
        val value = inputData.getString("list")
        val action = value as PushMessage
        if (action.matches(DeviceUtils.getVersionCodeInt(applicationContext))) {
            action.dispatch(applicationContext)
        }
        return Result.success()
    }
}
