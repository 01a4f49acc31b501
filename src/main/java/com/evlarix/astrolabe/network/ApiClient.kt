package com.evlarix.astrolabe.network

import com.google.gson.GsonBuilder
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.utils.Config
import com.evlarix.astrolabe.utils.DeviceInfoUtils
import com.evlarix.astrolabe.utils.PreferenceHelper
import i.a0
import i.b0
import i.h0
import i.i_2
import i.l
import k.u
import stat.util.DeviceUtils
import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * 网络API
 */
class ApiClient private constructor() {
    private val requestHeaders: Map<String, String>
    private val connectTimeout: Long
    private val readTimeout: Long
    private val writeTimeout: Long

    init {
        connectTimeout = 10 * 1000.toLong()
        readTimeout = 20 * 1000.toLong()
        writeTimeout = 20 * 1000.toLong()
        requestHeaders = headers
        setupHeaders()
    }

    private fun createClientBuilder(): a0.a {
        val loggingInterceptor =
                i.j0.a { message: String ->
                    logMessage(
                            message
                    )
                }
        loggingInterceptor.c(i.j0.a.a_2.BODY)
        val spec: l = l.a(l.e).j(h0.TLS_1_1).j(h0.TLS_1_2)
            .c(
                    i_2.Z0,
                    i_2.d1,
                    i_2.k0
            ).a()
        return a0
            .a()
            .M(connectTimeout, TimeUnit.MILLISECONDS)
            .c(readTimeout, TimeUnit.MILLISECONDS)
            .W(writeTimeout, TimeUnit.MILLISECONDS)
            .a(loggingInterceptor)
            .a(HeaderInterceptor(requestHeaders))
            .e(listOf(spec))
            .L(Collections.unmodifiableList(listOf(b0.HTTP_1_1, b0.HTTP_2)))
    }

    fun createRetrofit(baseUrl: String?): u.b_2 {
        val gson = GsonBuilder().setDateFormat("yy-MM-dd HH:mm:ss")
            .serializeNulls()
            .create()
        return u.b_2()
            .g(getInstance2().createClientBuilder().b())
            .b(
                k.a0.a.a.f(gson)
            )
            .a(k.z.a.h_2.d())
                .c(baseUrl ?: baseUrls)
    }

    companion object {
        private val INSTANCE: Lazy<ApiClient> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ApiClient()
        }

        fun getInstance2():ApiClient{
            return INSTANCE.value
        }

        var baseUrls: String = "https://api.service.example/"

        fun selectBaseUrl() {
            baseUrls =  if (PreferenceHelper.isTest()) {
                "https://api.staging.service.example/"
            } else {
                "https://api.service.example/"
            }
        }

        private val headers: HashMap<String, String> =
                HashMap()


        fun setupHeaders() {
            val sb =
                    StringBuffer()
            sb.append("sampleapp_astrology_an ")
                .append(
                        DeviceUtils.getVersionName(
                                Config.context
                        )
                )
                .append(
                        " ("
                                + DeviceInfoUtils.getEscapedManufacturer()
                                + ", "
                                + DeviceInfoUtils.getEscapedModel()
                                + "; "
                )
                .append(
                        " Android "
                                + DeviceInfoUtils.getSdkVersion()
                                + "; "
                                + DeviceInfoUtils.getLocale()
                                + " "
                )
                .append(
                        "chn/" + DeviceUtils.getChannelID(
                        Config.context
                ) + " material/null)"
                )
            val appKey: String? =
                    DeviceInfoUtils.getOiAppKey(
                            Config.context
                    )
            val udid: String =
                    DeviceUtils.getUdid(
                            Config.context
                    )
            val ua: String = sb.toString()
            headers.put("User-Agent", ua)
            headers.put("OI-APPKEY", "$appKey")
            headers.put("OI-AUTH", MyApplication.getInstance().account.token)
            headers.put("OI-UDID", udid)
            headers.put("OI-APIVER", "57")
            headers.put(
                    "OI-CHN",
                    DeviceUtils.getChannelID(Config.context)
            )
        }


        private fun logMessage(message: String) {
            try {
                Logger.error(message)
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.error(message, "===error===")
            }
        }
    }
}
