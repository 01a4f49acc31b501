/*
 * Listener contract for a request: a result, a nullable ApiException failure, and completion.
 */
package com.evlarix.astrolabe.listener

import com.evlarix.astrolabe.network.ApiException

interface Callback<T> {
    fun onSuccess(response: T)
    fun onError(e: ApiException?)
    fun onComplete()
}
