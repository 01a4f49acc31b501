/*
 * Builds a copy of each request with the map's headers set on it, sends the copy down the chain
 * and returns its response.
 */
package com.evlarix.astrolabe.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the common API headers to every request. The map is read on each request, so later
 * changes to it (a new token) apply to the next call.
 */
class HeaderInterceptor(private val headers: Map<String, String?>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        for ((name, value) in headers) {
            // A value not known yet (no token before login) sends no header.
            if (value != null) {
                // header() replaces any existing value of that name, so the map's value wins over
                // one set by the caller.
                builder.header(name, value)
            }
        }
        return chain.proceed(builder.build())
    }
}
