/*
 * Fetches the user's consume level and hands it to a callback on the main thread, through one
 * shared, lazily created instance.
 */
package com.evlarix.astrolabe.utils

import com.google.gson.JsonObject
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * 用户等级管理
 */
class UserLevelManager {
    /**
     * 单例
     */
    companion object {
        val instance: UserLevelManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserLevelManager() }
    }

    /**
     * 用户等级
     */
    fun requestUserLevel(onResult: (result: Int) -> Unit) {
        // Only observeOn is set here, so the result is delivered on the main thread.
        ServiceHolder().service.getConsumeLevel()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : ApiObserver<JsonObject>() {
                            override fun onFailure(e: ApiException) {
                                // A failure reports level 0 to the callback.
                                onResult(0)
                            }
                            override fun onSuccess(jsonObject: JsonObject) {
                               // A response without a level field never calls the callback. A
                               // present level must be numeric for asInt.
                               if (jsonObject.has("level")) {
                                   onResult(jsonObject["level"].asInt)
                               }
                            }
                            override fun onComplete() {
                            }
                        })
    }
}
