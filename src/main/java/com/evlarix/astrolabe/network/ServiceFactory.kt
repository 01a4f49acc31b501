package com.evlarix.astrolabe.network

import k.u

object ServiceFactory {
    fun <T> create(cls: Class<T>, baseUrl: String?): T {
        val r: u =
            ApiClient.getInstance2().createRetrofit(baseUrl)
                .e()
        return r.b(cls)
    }
}
