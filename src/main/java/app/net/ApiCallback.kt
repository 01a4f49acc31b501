/*
 * Turns an OkHttp result into one of two callbacks, each given a JSONObject. Transport errors, a
 * missing or empty body and unparseable JSON each reach actionFail with a "msg" entry. A parsed
 * body goes to actionFail on a non-2xx status and to actionSuccess otherwise.
 */
package app.net

import android.text.TextUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

typealias onSuccessFuncion = (json: JSONObject) -> Unit

class ApiCallback(val actionFail: (json: JSONObject) -> Unit, val actionSuccess: onSuccessFuncion) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        val json = JSONObject()
        json.put("msg", e.message)
        actionFail(json)
    }

    override fun onResponse(call: Call, response: Response) {

        val bodyObject = response.body

        if (bodyObject == null) {
            val json = JSONObject()
            json.put("msg", "empty body")
            actionFail(json)
            return
        }
        // string() reads the whole body and can be consumed only once, so the text is kept for
        // both the empty check and the parse.
        val jsonString = bodyObject.string()

        // An empty body calls actionFail.
        if (TextUtils.isEmpty(jsonString)) {
            val json = JSONObject()
            json.put("msg", "empty body")
            actionFail(json)
            return
        }

        val parsed = try {
            JSONObject(jsonString)
        } catch (e: JSONException) {
            val json = JSONObject()
            json.put("msg", e.message)
            actionFail(json)
            return
        }

        if (!response.isSuccessful) {
            actionFail(parsed)
            return
        }
        actionSuccess(parsed)

    }

}
