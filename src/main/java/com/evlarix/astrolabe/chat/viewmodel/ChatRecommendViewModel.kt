package com.evlarix.astrolabe.chat.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.api.parser.PaidChatParser
import com.evlarix.astrolabe.entity.LiveListEntity
import com.evlarix.astrolabe.mvp.chatrecom.model.Data
import com.evlarix.astrolabe.mvp.chatrecom.m.RecordState
import com.evlarix.astrolabe.network.RequestManager
import com.evlarix.astrolabe.network.RequestParams

/**
 * tag and source must be set before the first read of either LiveData, because each lazy property
 * starts its request on first access.
 */
class ChatRecommendViewModel {

    var tag = ""
    var source = ""

    /**
     * The first access creates the LiveData and starts the request, so later reads reuse the same
     * data without asking again.
     */
    private val recommendsLazy: Lazy<MutableLiveData<List<RecordState>>> = lazy {
        MutableLiveData<List<RecordState>>().also {
            requestRecommends()
        }
    }
    private val recommendsData by recommendsLazy
    private val liveListData by lazy {
        MutableLiveData<LiveListEntity>().also {
            requestLiveList()
        }
    }

    private fun requestRecommends() {
        val params = RequestParams()
        params.put("r", tag)
        params.put("source", source)

        RequestManager.getInstance().getWithParams(
            "https://api.service.example/ask/chat/recommends",
            params,
            PaidChatParser(),
            object : ResultCallback2<Data?> {
                override fun onPreExecute() {}

                override fun onComplete(responseCode: Int, data: Data?) {
                    // LiveData.setValue must be called on the main thread, so this callback has to
                    // be delivered there. A null result clears the value.
                    recommendsData.value = data?.records
                }

                override fun onException(exception: ApiException) {
                    // A failure publishes the records of a fresh Data instead of leaving the last
                    // value in place.
                    recommendsData.value = Data().records
                }
            },
        )
    }

    private fun requestLiveList() {
        ApiRequests.getLiveList(
            tag,
            "chating",
            0,
            10,
            0,
            object : ResultCallback2<LiveListEntity> {
                override fun onPreExecute() {}

                override fun onComplete(responseCode: Int, result: LiveListEntity?) {
                    // A null result is published as is. Only failures substitute an empty
                    // LiveListEntity.
                    liveListData.value = result
                }

                override fun onException(e: ApiException?) {
                    liveListData.value = LiveListEntity()
                }
            },
        )
    }

    fun getRecommends(): LiveData<List<RecordState>> {
        return recommendsData
    }

    fun getLiveList(): LiveData<LiveListEntity> {
        return liveListData
    }

    /**
     * Sends a new recommends request every call. Its result goes to the shared recommends data.
     */
    fun fetchRecommends(): MutableLiveData<List<RecordState>> {
        val requested = !recommendsLazy.isInitialized()
        val liveData = recommendsData
        if (!requested) requestRecommends()
        return liveData
    }
}
