/*
 * Implements ResultCallback2 for RequestPayload with hooks that do nothing, so a request's start,
 * failure and result are ignored.
 */
package com.evlarix.astrolabe.activity

import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2

class EmptyResponseCallback : ResultCallback2<RequestPayload> {
    override fun onPreExecute() = Unit

    /**
     * Exceptions, including null, are dropped without logging.
     */
    override fun onException(exception: ApiException?) = Unit

    override fun onComplete(statusCode: Int, response: RequestPayload?) = Unit
}
