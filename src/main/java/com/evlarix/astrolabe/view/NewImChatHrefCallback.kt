/*
 * Observer that receives the JsonObject result of selectOption; its success, failure and
 * completion handlers take no action.
 */
package com.evlarix.astrolabe.view

import com.google.gson.JsonObject
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver

class NewImChatHrefCallback : ApiObserver<JsonObject>() {
    override fun onSuccess(data: JsonObject) {

    }

    override fun onFailure(e: ApiException) {

    }

    override fun onComplete() {

    }
}
