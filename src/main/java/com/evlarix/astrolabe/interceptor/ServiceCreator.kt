package com.evlarix.astrolabe.interceptor

object ServiceCreator {
    /**
     * Builds a new Retrofit and OkHttpClient on every call. A null baseUrl uses the default base
     * URL.
     */
    fun <T> createService(
        cls: Class<T>,
        baseUrl: String?
    ): T {
        return RetrofitUtils.instance.createRetrofit(baseUrl)
            .build()
            .create(cls)
    }
}
