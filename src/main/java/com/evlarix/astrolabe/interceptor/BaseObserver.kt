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
 * Maps network failures to log lines and HTTP error responses to onApiError. onRequestStart runs
 * on subscription, before any result.
 */
abstract class BaseObserver<T> : Observer<T> {
    override fun onSubscribe(disposable: Disposable) {
        onRequestStart()
    }

    override fun onError(ex: Throwable) {
        // Only the HttpException branch reaches onApiError. Every other failure is just logged, so
        // callers get no callback for it.
        if (ex is UnknownHostException) {
            Logger.info(
                AppContextHolder.getStringById(
                    R.string.connection_error,
                ),
            )
        } else if (ex is ConnectException || ex is SocketTimeoutException || ex is SocketException) {
            Logger.info(
                AppContextHolder.getStringById(
                    R.string.network_unavailable,
                ),
            )
        } else if (ex is NumberFormatException || ex is IllegalArgumentException) {
            Logger.info(
                AppContextHolder.getStringById(
                    R.string.data_exception,
                ),
            )
        } else if (ex is HttpException) {
            try {
                // An error body can be read only once. Any failure here, such as no body or a body
                // that is not JSON, is swallowed and onApiError is skipped.
                val errorBody = ex.response()!!.errorBody()
                val responseString = errorBody!!.string()
                val statusCode = ex.response()!!.code()

                val e = ApiException("")
                e.code = statusCode

                val jsonObject = JSONObject(responseString)
                // detail stays "" when the body has no "msg".
                if (jsonObject.has("msg")) {
                    val msg = jsonObject.optString("msg")
                    e.detail = msg
                }
                onApiError(e)
            } catch (e: Exception) {
            }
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
