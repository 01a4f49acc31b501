/*
 * Sends JSON POST requests through one OkHttpClient with 10-second connect, read and write
 * timeouts and a LoggingInterceptor. postJson serializes the body, and addHeaders adds app and
 * device headers from StatFacade and the current user's token. ApiCallback then routes the
 * asynchronous result to the caller's success or fail function.
 */
package app.net

import app.stat.StatFacade
import com.evlarix.astrolabe.MyApplication
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class ApiClient {

    companion object Companion {
        private val instance: ApiClient? = null

        @JvmStatic
        fun getInstance(): ApiClient = instance ?: ApiClient()
    }

    private val client: OkHttpClient


    private fun addHeaders(requestBuilder: Request.Builder): Request.Builder {
        // The User-Agent takes the form "BRA <versionName> (<deviceNameEscaped>,
        // <modelNameEscaped>;  Android <platform>; <language> chn/<channelID>
        // material/<manufacturer>)", with two spaces after the first semicolon.
        val device = StatFacade.getStatInfo(null)
        val sb = StringBuffer()
        sb.append("BRA ").append(device.versionName)
                .append(" (" + device.deviceNameEscaped + ", " + device.modelNameEscaped + "; ")
                .append(" Android " + device.platform + "; " + device.language + " ")
                .append("chn/" + device.channelID + " material/" + device.manufacturer + ")")

        requestBuilder
                .addHeader("OI-APPKEY", device.productKey)
                .addHeader("OI-AUTH", MyApplication.getInstance().userAccountInfo.token)
                .addHeader("OI-UDID", device.udid)
                .addHeader("OI-APIVER", "57")
                .addHeader("OI-CHN", device.channelID)
                .addHeader("material", "${device.manufacturer}")
                .addHeader("User-Agent", sb.toString())


         return requestBuilder
    }

    /**
     * Returns at once, because enqueue runs the call on OkHttp's dispatcher thread. Both callbacks
     * therefore run off the main thread and must hand any UI work back themselves.
     */
    fun postJson(url: String, json: JSONObject,
                 actionSuccess: (data: JSONObject) -> Unit,
                 actionFail: (error: JSONObject) -> Unit) {

        val body = json.toString().toRequestBody("application/json; charset=utf-8".toMediaType())

        val request = addHeaders(Request.Builder())
                .url(url)
                .post(body)
                .build()

        client.newCall(request).enqueue(
                ApiCallback(actionFail, actionSuccess)
        )


    }

    init {
        client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(LoggingInterceptor())
            .build()
    }


}
