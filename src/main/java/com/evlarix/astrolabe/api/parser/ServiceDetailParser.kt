/*
 * Builds a DetailResponse from the "data" object of a JSON body, collecting master entries into
 * User objects and card entries into CoordinateData objects. These are then passed with eight text
 * fields to the DetailResponse constructor. The two lists are always non-null and may be empty;
 * the text fields come straight from optString.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.CoordinateData
import com.evlarix.astrolabe.api.DetailResponse
import com.evlarix.astrolabe.entity.User
import org.json.JSONException
import org.json.JSONObject

/**
 * Returns null only when the body has no "data" object.
 */
class ServiceDetailParser : ResponseParser<DetailResponse?>() {

    @Throws(JSONException::class)
    override fun parse(content: String): DetailResponse? {
        val response = JSONObject(content)
        if (!response.has("data")) {
            return null
        }
        // A "data" key holding JSON null or a non-object also yields null, matching the
        // missing-key case above.
        val data = response.optJSONObject("data") ?: return null
        val users = ArrayList<User>()
        if (data.has("masters")) {
            val masters = data.optJSONArray("masters")
            val len = masters.length()
            if (len > 0) {
                for (i in 0 until len) {
                    // run only scopes the per-master locals; its result is not used.
                    run {
                        val master = masters.optJSONObject(i)
                        val user = User()
                        // uid is read as an integer; a non-numeric uid gives optInt's default of
                        // 0.
                        user.id = master.optInt("uid")
                        user.avatar = master.optString("avatar")
                        user.name = master.optString("nickname")
                        user.orderCnt = master.optInt("order_cnt")
                        user.ascription = master.optInt("ascription")
                        val keywords =
                            ArrayList<String>()
                        // Masters without "keywords" still get an empty keyword list.
                        if (master.has("keywords")) {
                            val keywordsJson = master.optJSONArray("keywords")
                            val len2 = keywordsJson.length()
                            if (len2 > 0) {
                                for (k in 0 until len2) {
                                    keywords.add(keywordsJson.getString(k))
                                }
                            }
                        }
                        user.keywords = keywords
                        users.add(user)
                    }
                }
            }
        }

        val datas = ArrayList<CoordinateData>()
        if (data.has("cards")) {
            val elements = data.optJSONArray("cards")
            val len = elements.length()
            if (len >= 0) {
                // The upper bound is inclusive; the out-of-range entry comes back null and is skipped
                for (i in 0..len) {
                    val obj = elements.optJSONObject(i) ?: continue
                    val coordinateData = CoordinateData()
                    // Card values are divided by 100 into CoordinateData fields whose names differ
                    // from the JSON keys, so aspect_ratio 150 becomes latitude 1.5. A missing key
                    // reads as NaN from optDouble, and NaN / 100 stays NaN.
                    coordinateData.latitude = obj.optDouble("aspect_ratio") / 100
                    coordinateData.longitude = obj.optDouble("width_screen_ratio") / 100
                    coordinateData.altitude = obj.optDouble("x") / 100
                    coordinateData.speed = obj.optDouble("y") / 100
                    // index is copied unscaled, as an integer, into accuracy.
                    coordinateData.accuracy = obj.optInt("index")
                    datas.add(coordinateData)
                }
            }
        }

        return DetailResponse(
            data.optString("title"),
            data.optString("method"),
            data.optString("introduce"),
            data.optString("subtitle"),
            data.optString("icon"),
            data.optString("image"),
            data.optString("traditional_image"),
            data.optString("content"),
            users,
            datas
        )
    }
}
