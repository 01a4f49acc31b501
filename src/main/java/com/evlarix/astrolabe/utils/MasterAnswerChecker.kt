package com.evlarix.astrolabe.utils

import com.google.gson.JsonObject
import com.evlarix.astrolabe.api.ItemHolder
import com.evlarix.astrolabe.api.parser.MasterAnswerParser
import com.evlarix.astrolabe.entity.MasterMyAnswerItem
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import e.b.a.a.b.b_2
import e.b.a.h.a
import org.json.JSONException

class MasterAnswerChecker private constructor() {

    /**
     * Reports true only when the parsed response holds at least one item; a request failure
     * reports false.
     */
    fun checkHasAnswers(onResult: (Boolean) -> Unit) {
        ServiceHolder()
            .getService().fetchAnswers("all", 0, 1).s(a.b())
            .l(b_2.b()).c(object : ApiObserver<JsonObject>() {
                override fun onSuccess(response: JsonObject) {
                    val parser = MasterAnswerParser()
                    val holder: ItemHolder<MasterMyAnswerItem> = try {
                        parser.parse(response.toString())
                    } catch (e: JSONException) {
                        // A parse error is rethrown unchecked, so onResult is not called on that
                        // path.
                        throw RuntimeException(e)
                    }
                    val items = holder.items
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
         * Created once on first access, under a lock.
         */
        val instance: MasterAnswerChecker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MasterAnswerChecker() }
    }
}
