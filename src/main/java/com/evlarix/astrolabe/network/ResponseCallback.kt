/*
 * Subclasses implement onStart and onException. A failure that reaches onFailure passes its
 * ApiException unchanged to onException.
 */
package com.evlarix.astrolabe.network

/**
 * ApiObserver under the names its callers use: onStart when the request is subscribed,
 * onSuccess with the body, onException with the server's error.
 */
abstract class ResponseCallback<T : Any> : ApiObserver<T>() {
    override fun onComplete() {
        onStart()
    }

    override fun onFailure(e: ApiException) {
        onException(e)
    }

    abstract fun onStart()

    abstract fun onException(e: ApiException)
}
