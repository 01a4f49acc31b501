package com.evlarix.astrolabe.interceptor

class ServiceHolder(baseUrl: String? = null) {
    private var service: ChatApiService = ServiceCreator.createService(ChatApiService::class.java, baseUrl)

    fun getService(): ChatApiService = service
}
