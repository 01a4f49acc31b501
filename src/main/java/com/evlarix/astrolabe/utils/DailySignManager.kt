/*
 * Drives the daily check-in flow. requestAskInform first fetches the inform setting for key
 * "xps_ask_inform", and its to_new_sign value decides whether to read the check-in status or to
 * perform the check-in. Both follow-up requests parse status and continuous_days. They pass these,
 * together with the sign_uri path from the first response, to the same onResult callback. Every
 * request subscribes on the io scheduler and observes on the main thread, so onResult runs on the
 * main thread.
 */
package com.evlarix.astrolabe.utils

import com.google.gson.JsonObject
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * 每日打卡
 */
class DailySignManager {

    companion object {

        /**
         * The instance is created on first access. SYNCHRONIZED makes concurrent first callers
         * receive the same object.
         */
        val instance: DailySignManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DailySignManager() }
    }

    /**
     * 每日打卡
     */
    private fun requestDailySign(path: String, onResult: (result: Int, path: String, numDays: Int) -> Unit) {
        // Each call builds a new ServiceHolder. The status and continuous_days fields must be
        // present and numeric, otherwise asInt throws before onResult is called.
        ServiceHolder().service
                .dailySign()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    override fun onSuccess(jsonObject: JsonObject) {
                        val status = jsonObject["status"].asInt
                        val numDays = jsonObject["continuous_days"].asInt
                        onResult(status, path, numDays)
                    }

                    override fun onComplete() {}
                    // Failures are dropped, so onResult is not invoked when the check-in request
                    // fails.
                    override fun onFailure(e: ApiException) {}
                })
    }

    /**
     * 获取打卡状态
     */
    private fun requestSignStatus(path: String, onResult: (result: Int, path: String, numDays: Int) -> Unit) {
        // Parses the same fields as requestDailySign and forwards them in the same way; only the
        // endpoint differs.
        ServiceHolder().service
                .getDailySignStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    override fun onSuccess(jsonObject: JsonObject) {
                        val status = jsonObject["status"].asInt
                        val numDays = jsonObject["continuous_days"].asInt
                        onResult(status, path, numDays)
                    }

                    override fun onComplete() {}
                    // A failure here also leaves onResult uncalled.
                    override fun onFailure(e: ApiException) {}
                })
    }

    /**
     * 请求是否需要提示
     */
    fun requestAskInform(onResult: (result: Int, path: String, numDays: Int) -> Unit) {
        val key = "xps_ask_inform"
        ServiceHolder().service.
            getInformSetting(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    override fun onFailure(e: ApiException) {
                        // On failure the callback still fires, with result 0, zero days and a
                        // fixed default path. The two follow-up requests instead stay silent on
                        // failure.
                        onResult(0, "astrolabe://tarotdaysign", 0)
                    }

                    override fun onSuccess(jsonObject: JsonObject) {
                        val isShow = jsonObject["to_new_sign"].asInt
                        // sign_uri must be a string. It is forwarded unchanged as the path
                        // argument of onResult.
                        val path = jsonObject["sign_uri"].asString
                        // A value of 0 only reads the status, and any other value performs the
                        // check-in.
                        if (isShow == 0) {
                            // 打卡状态
                            requestSignStatus(path, onResult)
                        } else {
                            // 打卡开始
                            requestDailySign(path, onResult)
                        }
                    }

                    override fun onComplete() {

                    }
                })
    }
}
