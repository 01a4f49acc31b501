/*
 * Asks the answers endpoint for a single page and reports through a callback whether it holds any
 * item. The request runs on the IO scheduler and onResult is called on the main thread, with false
 * for request failures and JSON parse errors.
 */
package com.evlarix.astrolabe.utils

import com.google.gson.JsonObject
import com.evlarix.astrolabe.api.GenericList
import com.evlarix.astrolabe.api.parser.MyAnswerListParser
import com.evlarix.astrolabe.entity.MasterMyAnswerItem
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONException

class MasterAnswerChecker private constructor() {

    fun checkHasAnswers(onResult: (Boolean) -> Unit) {
        // A new ServiceHolder is built on every call.
        ServiceHolder()
            .service.fetchAnswers("all", 0, 1).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : ApiObserver<JsonObject>() {
                override fun onSuccess(response: JsonObject) {
                    val parser = MyAnswerListParser()
                    val holder: GenericList<MasterMyAnswerItem> = try {
                        parser.parse(response.toString())
                    } catch (e: JSONException) {
                        // A parse error reports false, as a request failure does.
                        onResult(false)
                        return
                    }
                    val items = holder.items
                    // The result is true only when the parsed list is non-null and has at least
                    // one element.
                    onResult(!items.isNullOrEmpty())
                }

                override fun onFailure(e: ApiException) {
                    onResult(false)
                }

                override fun onComplete() {}
            })
    }

    companion object {
        /**
         * The instance is created on first access, and the synchronized lazy makes concurrent
         * first reads share that one instance.
         */
        val instance: MasterAnswerChecker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MasterAnswerChecker() }
    }
}
