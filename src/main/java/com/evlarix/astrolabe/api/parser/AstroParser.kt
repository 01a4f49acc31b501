/*
 * Turns one JSON response into an InformationDetail in a single pass. The user_astro_info object
 * fills an InformationListEntity, top-level strings fill the detail's own fields, and the graph
 * object becomes a nested Detail holding week entries and three integer series. Missing keys fall
 * back to org.json defaults (0 or an empty string) instead of failing. Text that is not a JSON
 * object makes the JSONObject constructor throw JSONException.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.InformationDetail
import com.evlarix.astrolabe.entity.InformationListEntity
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

class AstroParser : JsonParser<InformationDetail>() {
    fun parse(content: String): InformationDetail {
        val result = InformationDetail()
        val jsonObject = JSONObject(content)

        val userAstroInfoObject = jsonObject.optJSONObject("user_astro_info")
        // The entity is created and attached even when user_astro_info is absent, so
        // informationList is always set.
        val enttity = InformationListEntity()
        if (userAstroInfoObject != null) {
            enttity.pefect_id = userAstroInfoObject.optInt("pefect_id")
            enttity.birthday = userAstroInfoObject.optString("birthday")
            enttity.name = userAstroInfoObject.optString("name")
            enttity.sex = userAstroInfoObject.optInt("sex")
            enttity.lng = userAstroInfoObject.optString("lng")
            enttity.lat = userAstroInfoObject.optString("lat")
            enttity.city = userAstroInfoObject.optString("city")
            // These four fields are written only when their key exists, so a missing key keeps the
            // entity's own default rather than an empty string or 0.
            if (userAstroInfoObject.has("now_city")) enttity.now_city = userAstroInfoObject.optString("now_city")
            if (userAstroInfoObject.has("time_zone")) enttity.time_zone = userAstroInfoObject.optString("time_zone")
            if (userAstroInfoObject.has("describe")) enttity.describe = userAstroInfoObject.optString("describe")
            if (userAstroInfoObject.has("summer")) enttity.summer = userAstroInfoObject.optInt("summer")
        }

        result.informationList = enttity

        result.nickname = jsonObject.optString("ephemeris_pic")
        result.avatar = jsonObject.optString("ephemeris")
        result.signature = jsonObject.optString("astro_pic")
        result.birthday = jsonObject.optString("constellation")
        result.city = jsonObject.optString("constellation_en")
        result.province = jsonObject.optString("lucky_num")
        result.hobby = jsonObject.optString("lucky_direction")
        result.bio = jsonObject.optString("brief")
        result.motto = jsonObject.optString("todayLuckUri")


        // graph: year, month, week days and the love / career / wealth series
        val graphObject = jsonObject.optJSONObject("graph") ?: JSONObject()
        val detail = InformationDetail.Detail()
        detail.title = graphObject.optString("year")
        detail.summary = graphObject.optString("month")
        // Missing arrays are replaced by empty ones here and below, so each loop runs zero times
        // and every list on detail is still set, possibly empty.
        val array = graphObject.optJSONArray("week") ?: JSONArray()
        val temp = ArrayList<InformationDetail.Detail.Pair>()
        for (index in 0 until array.length()) {
            val pair = InformationDetail.Detail.Pair()
            // Each week element must be an object, otherwise optJSONObject returns null and the
            // next call throws.
            val obj = array.optJSONObject(index)
            // day lands in value and en_name in key, so {"day":"12","en_name":"Mon"} gives a pair
            // with key Mon and value 12.
            pair.value = obj.optString("day")
            pair.key  = obj.optString("en_name")
            temp.add(pair)
        }
        detail.items = temp
        val likeArray = graphObject.optJSONArray("love") ?: JSONArray()
        val likeList = ArrayList<Int>()
        for (index in 0 until likeArray.length()) {
            // optInt coerces each entry, so "7" becomes 7 and a non-numeric entry becomes 0, which
            // keeps the list as long as the source array.
            likeList.add(likeArray.optInt(index))
        }
        detail.likeIds = likeList
        val collectArray = graphObject.optJSONArray("career") ?: JSONArray()
        val collectList = ArrayList<Int>()
        for (index in 0 until collectArray.length()) {
            collectList.add(collectArray.optInt(index))
        }
        detail.collectIds = collectList
        val shareArray = graphObject.optJSONArray("wealth") ?: JSONArray()
        val shareList = ArrayList<Int>()
        for (index in 0 until shareArray.length()) {
            shareList.add(shareArray.optInt(index))
        }
        detail.shareIds = shareList
        result.extra = detail

        return result
    }
}
