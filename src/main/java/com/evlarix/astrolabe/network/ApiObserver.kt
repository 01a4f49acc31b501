/*
 * Adapts an RxJava Observer to the app's callbacks. onSubscribe keeps the disposable and calls
 * onComplete as a start hook. The first onNext calls onSuccess and then disposes the stream.
 * onError turns the throwable into an ApiException and passes it to onFailure. Subclasses
 * implement all three hooks and get onComplete before any result.
 */
package com.evlarix.astrolabe.network

import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.utils.AppContextHolder
import com.evlarix.astrolabe.utils.LiveEventBusHelper
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import org.json.JSONObject
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

abstract class ApiObserver<T : Any> : Observer<T> {
    private var disposable: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        disposable = d
        onComplete()
    }

    override fun onNext(t: T) {
        onSuccess(t)
        // onComplete is the start callback here, so the end of the stream is not passed on to it.
        disposable?.dispose()
    }

    override fun onError(e: Throwable) {
        handleError(e)
        Logger.error("=========Error:======+${e.message}")
    }

    /**
     * Maps known failures to an ApiException with a localized message: host lookup, connection or
     * socket trouble, number or argument parsing, and HTTP errors. Any other throwable reaches no
     * onFailure call.
     */
    private fun handleError(e: Throwable) {
        if (e is UnknownHostException) {
            Logger.info(AppContextHolder.getStringById(R.string.network_error))
            onFailure(ApiException(AppContextHolder.getStringById(R.string.network_error)))
        } else if (e is ConnectException || e is SocketTimeoutException || e is SocketException) {
            Logger.info(AppContextHolder.getStringById(R.string.network_timeout))
            onFailure(ApiException(AppContextHolder.getStringById(R.string.network_timeout)))
        } else if (e is NumberFormatException || e is java.lang.IllegalArgumentException) {
            Logger.info(AppContextHolder.getStringById(R.string.network_format_exception))
            onFailure(ApiException(AppContextHolder.getStringById(R.string.network_format_exception)))
        } else if (e is retrofit2.HttpException) {
            try {
                // The error body is read once here. A null response or body, or a body that is not
                // a JSON object, throws into the catch below.
                val string = e.response()!!.errorBody()!!.string()
                val code = e.response()!!.code()
                val exception = ApiException("")
                exception.code = code
                exception.errorBody = string
                val jsonObject = JSONObject(string)
                if (jsonObject.has("msg")) {
                    exception.detail=jsonObject.optString("msg")
                }
                // A 406 posts a logOut event before onFailure, but only when the body parsed as
                // JSON.
                if (HttpURLConnection.HTTP_NOT_ACCEPTABLE == code){
                    LiveEventBusHelper.postString("logOut","logOut")
                }
              onFailure(exception)
            } catch (exception: Exception) {
                // The fallback keeps the HTTP status but not errorBody or detail. For example, a
                // 500 with an HTML body gives code 500 and the parser's message.
                val apiException = ApiException(exception.message ?: "")
                apiException.code = e.code()
                onFailure(apiException)
            }
        }
    }

    abstract fun onSuccess(t: T)
    abstract fun onFailure(e: ApiException)
    abstract override fun onComplete()
}
