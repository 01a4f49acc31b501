/*
 * Builds the Retrofit stack for the app's API. A single ApiClient, created lazily, fixes the
 * timeouts and fills the shared header map. createRetrofit wraps a new OkHttpClient from
 * createClientBuilder with Gson conversion and RxJava 3 call adapters. ServiceFactory and
 * ServiceHolder call createRetrofit whenever a service is made, so every service object gets its
 * own client, built from the current baseUrls and the same header map. selectBaseUrl and
 * setupHeaders change companion state that later builds read.
 */
package com.evlarix.astrolabe.network

import com.google.gson.GsonBuilder
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.entity.RecommendResp
import com.evlarix.astrolabe.utils.AppContextHolder
import com.evlarix.astrolabe.utils.DeviceInfoUtils
import com.evlarix.astrolabe.utils.PreferenceHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.TlsVersion
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import stat.util.DeviceUtils
import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * 网络API
 */
class ApiClient private constructor() {
    /**
     * Assigned the companion's headers map itself, not a copy, so entries that setupHeaders writes
     * after this assignment are visible through it.
     */
    private val requestHeaders: Map<String, String>
    private val connectTimeout: Long
    private val readTimeout: Long
    private val writeTimeout: Long

    /**
     * Timeouts are in milliseconds: 10 * 1000 gives a 10 s connect limit, and 20 * 1000 gives 20 s
     * each for read and write.
     */
    init {
        connectTimeout = 10 * 1000.toLong()
        readTimeout = 20 * 1000.toLong()
        writeTimeout = 20 * 1000.toLong()
        requestHeaders = headers
        setupHeaders()
    }

    /**
     * Each call makes a fresh builder. Interceptors run in the order added: logging first, then
     * the header interceptor with requestHeaders.
     */
    private fun createClientBuilder(): OkHttpClient.Builder {
        val loggingInterceptor =
                HttpLoggingInterceptor { message: String ->
                    logMessage(
                            message
                    )
                }
        // BODY level sends the headers and full bodies of every request and response, line by
        // line, to logMessage.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        // This is the only spec passed to connectionSpecs, so a connection must negotiate TLS with
        // one of the three AES-128-GCM suites listed, and cleartext HTTP is not allowed.
        val spec: ConnectionSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_1).tlsVersions(TlsVersion.TLS_1_2)
            .cipherSuites(
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                    CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256
            ).build()
        return OkHttpClient
            .Builder()
            .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
            .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
            .addInterceptor(loggingInterceptor)
            .addInterceptor(HeaderInterceptor(requestHeaders))
            .connectionSpecs(listOf(spec))
            .protocols(Collections.unmodifiableList(listOf(Protocol.HTTP_1_1, Protocol.HTTP_2)))
    }

    /**
     * The users recommended after a recharge of [diamond] diamonds, handed to [onResult] on the
     * main thread (an empty list when the reply has none). A failed request calls nothing.
     */
    fun getRecommendList(type: Int, limit: Int, diamond: String, onResult: (ArrayList<RecommendResp.RecommendEntity>) -> Unit) {
        // ServiceHolder builds a new Retrofit and OkHttpClient on each call. The request runs on
        // the io scheduler, and callbacks come back on the main thread.
        ServiceHolder().service.getRechargeRecommends(type, limit, diamond)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<RecommendResp>() {
                override fun onSuccess(t: RecommendResp) {
                    onResult(t.items ?: ArrayList())
                }

                override fun onFailure(e: ApiException) {}
                override fun onComplete() {}
            })
    }

    /**
     * Returns an unbuilt Retrofit.Builder so callers can add to it. The client always comes from
     * the singleton, whichever instance this is called on. A null baseUrl falls back to baseUrls
     * as it stands at the moment of this call.
     */
    fun createRetrofit(baseUrl: String?): Retrofit.Builder {
        // The "yy" pattern writes and reads dates with a two-digit year. serializeNulls writes
        // null fields as JSON null instead of leaving them out.
        val gson = GsonBuilder().setDateFormat("yy-MM-dd HH:mm:ss")
            .serializeNulls()
            .create()
        return Retrofit.Builder()
            .client(getInstance2().createClientBuilder().build())
            .addConverterFactory(
                GsonConverterFactory.create(gson)
            )
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(baseUrl ?: baseUrls)
    }

    companion object {
        /**
         * SYNCHRONIZED means the first getInstance2 call, from any thread, builds the one
         * instance, and that instance's init also runs setupHeaders.
         */
        private val INSTANCE: Lazy<ApiClient> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ApiClient()
        }

        fun getInstance2():ApiClient{
            return INSTANCE.value
        }

        /**
         * Read each time createRetrofit gets a null baseUrl. Services built earlier keep the URL
         * they were built with.
         */
        var baseUrls: String = "https://api.service.example/"

        /**
         * Chooses the staging or production host from PreferenceHelper.isTest(). Call it before
         * the services it should apply to are created.
         */
        fun selectBaseUrl() {
            baseUrls =  if (PreferenceHelper.isTest()) {
                "https://api.staging.service.example/"
            } else {
                "https://api.service.example/"
            }
        }

        /**
         * Shared mutable header map: setupHeaders puts into it, and every ApiClient's
         * requestHeaders refers to this same object.
         */
        private val headers: HashMap<String, String> =
                HashMap()


        /**
         * Can be called again to refresh values, since put replaces each key's entry. The
         * User-Agent takes the form sampleapp_astrology_an <version> (<manufacturer>, <model>;
         * Android <sdk>; <locale> chn/<channel> material/null).
         */
        fun setupHeaders() {
            val sb =
                    StringBuffer()
            sb.append("sampleapp_astrology_an ")
                .append(
                        DeviceUtils.getVersionName(
                                AppContextHolder.appContext
                        )
                )
                .append(
                        " ("
                                + DeviceInfoUtils.escapedManufacturer
                                + ", "
                                + DeviceInfoUtils.escapedModel
                                + "; "
                )
                .append(
                        " Android "
                                + DeviceInfoUtils.sdkVersion
                                + "; "
                                + DeviceInfoUtils.locale
                                + " "
                )
                .append(
                        "chn/" + DeviceUtils.getChannel(
                        AppContextHolder.appContext
                ) + " material/null)"
                )
            val appKey: String? =
                    DeviceInfoUtils.getOiAppKey(
                            AppContextHolder.appContext
                    )
            val udid: String =
                    DeviceUtils.getUdid(
                            AppContextHolder.appContext
                    )
            val ua: String = sb.toString()
            headers.put("User-Agent", ua)
            // Because of the string template, a null appKey is sent as the text null.
            headers.put("OI-APPKEY", "$appKey")
            headers.put("OI-AUTH", MyApplication.getInstance().userAccountInfo.token)
            headers.put("OI-UDID", udid)
            headers.put("OI-APIVER", "57")
            headers.put(
                    "OI-CHN",
                    DeviceUtils.getChannel(AppContextHolder.appContext)
            )
        }


        /**
         * Sends one logging-interceptor line to Logger.error. If that throws, the stack trace is
         * printed and the line is logged once more with ===error=== as the message.
         */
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
