/*
 * Creates its ApiService on construction; a null baseUrl means ApiClient.baseUrls is used.
 */
package com.evlarix.astrolabe.network

class ServiceHolder(baseUrl: String? = null) {
    val service: ApiService = ServiceFactory.create(ApiService::class.java, baseUrl)
}
