package com.evlarix.astrolabe.network

import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.utils.Config
import com.evlarix.astrolabe.utils.LiveEventBusHelper
import e.b.a.b.h_2
import e.b.a.c.c_2
import org.json.JSONObject
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

abstract class ApiObserver<T> : h_2<T> {
    override fun a(d: c_2) {
        onComplete()
    }

    override fun e(t: T) {
        onSuccess(t)
    }

    override fun d(e: Throwable) {
        handleError(e)
        Logger.error("=========Error:======+${e.message}")
    }

    override fun b() {

    }
    private fun handleError(e: Throwable) {
        if (e is UnknownHostException) {
            Logger.info(Config.getStringById(R.string.network_error))
        } else if (e is ConnectException || e is SocketTimeoutException || e is SocketException) {
            Logger.info(Config.getStringById(R.string.network_timeout))
        } else if (e is NumberFormatException || e is java.lang.IllegalArgumentException) {
            Logger.info(Config.getStringById(R.string.network_format_exception))
        } else if (e is k.j_2) {
            try {
                val string = e.b()!!.d()!!.r()
                val code = e.b()!!.b()
                val exception = ApiException("")
                exception.code = code
                val jsonObject = JSONObject(string)
                if (jsonObject.has("msg")) {
                    exception.detail=jsonObject.optString("msg")
                }
                if (HttpURLConnection.HTTP_NOT_ACCEPTABLE == code){
                    LiveEventBusHelper.postString("logOut","logOut")
                }
              onFailure(exception)
            } catch (exception: Exception) {
            }
        }
    }

    abstract fun onSuccess(t: T)
    abstract fun onFailure(e: ApiException)
    abstract fun onComplete()
}
