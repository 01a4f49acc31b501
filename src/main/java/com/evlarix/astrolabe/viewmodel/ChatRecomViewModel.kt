/*
 * Holds two lazily started requests, chat recommendations and a live list, each published through
 * MutableLiveData on the main thread. The first read of a LiveData getter creates it and starts
 * its request. Later reads return the same object without asking again, and fetchChatList forces a
 * new chat request. message and target must be set before the chat request starts, because it
 * reads them at that point.
 */
package com.evlarix.astrolabe.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evlarix.astrolabe.api.parser.ChatRecomParser
import com.evlarix.astrolabe.api.parser.LiveListParser
import com.evlarix.astrolabe.entity.LiveListEntity
import com.evlarix.astrolabe.mvp.chatrecom.model.ChatRecommendListModel
import com.evlarix.astrolabe.mvp.chatrecom.model.RecomItemModel
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class ChatRecomViewModel {
    var message = ""
    var target = ""

    // Renamed on the JVM so the lazy getter does not clash with the get...Data() functions below.
    @get:JvmName("chatListLiveData")
    private val chatListData: MutableLiveData<List<RecomItemModel>> by lazy {
        // The request starts while the lazy initializer runs. Its callbacks, delivered later on
        // the main thread, read chatListData again and get this same object.
        MutableLiveData<List<RecomItemModel>>().apply {
            requestChatList()
        }
    }
    // Renamed on the JVM so the lazy getter does not clash with the get...Data() functions below.
    @get:JvmName("liveListLiveData")
    private val liveListData: MutableLiveData<LiveListEntity> by lazy {
        MutableLiveData<LiveListEntity>().apply {
            requestLiveList()
        }
    }
    private fun getChatListData(): MutableLiveData<List<RecomItemModel>> {
        return chatListData
    }

    private fun getLiveListData(): MutableLiveData<LiveListEntity> {
        return liveListData
    }

    private fun requestChatList() {
        ServiceHolder().service.getChatRecommendsV2(message, target)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                // Failure publishes the items of a new ChatRecommendListModel, so observers get a
                // value on both the success and failure paths.
                override fun onFailure(e: ApiException) {
                    getChatListData().value = ChatRecommendListModel().items
                }

                override fun onSuccess(response: JsonObject) {
                    val model = ChatRecomParser().parse(response.toString())
                    getChatListData().value = model.items
                }

                override fun onComplete() {

                }
            })
    }

    private fun requestLiveList() {
        ServiceHolder().service.getLiveList(0, 10, "chating", 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                // Failure publishes a new LiveListEntity, replacing any earlier list.
                override fun onFailure(e: ApiException) {
                    getLiveListData().value = LiveListEntity()
                }

                override fun onSuccess(response: JsonObject) {
                    getLiveListData().value = LiveListParser().parse(response.toString())
                }

                override fun onComplete() {

                }
            })
    }

    fun getChatList(): LiveData<List<RecomItemModel>> {
       return getChatListData()
    }

   fun getLiveList(): LiveData<LiveListEntity> {
        return getLiveListData()
    }

    /**
     * Requests again on every call. On the very first call, the lazy initializer starts one
     * request and this apply block starts a second, and each result sets the value in turn.
     */
    fun fetchChatList(): MutableLiveData<List<RecomItemModel>> {
        return getChatListData().apply {
            requestChatList()
        }
    }
}
