/*
 * Builds a fresh Retrofit, and with it a new OkHttpClient, for every service it creates.
 */
package com.evlarix.astrolabe.network

import retrofit2.Retrofit

object ServiceFactory {
    fun <T> create(cls: Class<T>, baseUrl: String?): T {
        val retrofit: Retrofit =
            ApiClient.getInstance2().createRetrofit(baseUrl)
                .build()
        return retrofit.create(cls)
    }
}
