package com.evlarix.astrolabe.interceptor

import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.utils.AppContextHolder
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Maps network failures and HTTP error responses to onApiError. onRequestStart runs
 * on subscription, before any result.
 */
abstract class BaseObserver<T> : Observer<T> {
    override fun onSubscribe(disposable: Disposable) {
        onRequestStart()
    }

    override fun onError(ex: Throwable) {
        if (ex is UnknownHostException) {
            Logger.info(
                AppContextHolder.getStringById(
                    R.string.connection_error,
                ),
            )
            onApiError(ApiException(AppContextHolder.getStringById(R.string.connection_error)))
        } else if (ex is ConnectException || ex is SocketTimeoutException || ex is SocketException) {
            Logger.info(
                AppContextHolder.getStringById(
                    R.string.network_unavailable,
                ),
            )
            onApiError(ApiException(AppContextHolder.getStringById(R.string.network_unavailable)))
        } else if (ex is NumberFormatException || ex is IllegalArgumentException) {
            Logger.info(
                AppContextHolder.getStringById(
                    R.string.data_exception,
                ),
            )
            onApiError(ApiException(AppContextHolder.getStringById(R.string.data_exception)))
        } else if (ex is HttpException) {
            val e = ApiException("")
            e.code = ex.code()
            try {
                // An error body can be read only once. Any failure here, such as no body or a body
                // that is not JSON, is swallowed and onApiError gets the status code only.
                val errorBody = ex.response()!!.errorBody()
                val responseString = errorBody!!.string()

                val jsonObject = JSONObject(responseString)
                // detail stays "" when the body has no "msg".
                if (jsonObject.has("msg")) {
                    val msg = jsonObject.optString("msg")
                    e.detail = msg
                }
            } catch (ignored: Exception) {
            }
            onApiError(e)
        }

        // Runs for every error, whichever branch matched.
        Logger.error("=========Error:======+" + ex.message)
    }

    override fun onNext(value: T) {
        onSuccess(value)
    }

    override fun onComplete() {}

    abstract fun onSuccess(result: T)

    abstract fun onRequestStart()

    abstract fun onApiError(api: ApiException)
}
