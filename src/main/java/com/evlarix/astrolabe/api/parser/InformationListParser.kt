/*
 * Parses a top-level JSON array into an InformationList of InformationListEntity rows, one per
 * object element, in array order.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.InformationList
import com.evlarix.astrolabe.entity.InformationListEntity
import org.json.JSONArray

/**
 * 信息列表解析器
 */
class InformationListParser : ResponseParser<InformationList>() {
    override fun parse(response: String): InformationList {
        val result = InformationList()
        val array = JSONArray(response)

        val list = ArrayList<InformationListEntity>()
        for (i in 0 until array.length()) {
            // Non-object elements are skipped, so the list can be shorter than the array.
            val item = array.optJSONObject(i) ?: continue
            // Every field here is assigned unconditionally, unlike the profile block in
            // AstroDetailParser. An absent key therefore overwrites the entity default with 0 from
            // optInt or with the optString fallback.
            val info = InformationListEntity().apply {
                pefect_id = item.optInt("pefect_id")
                birthday = item.optString("birthday")
                name = item.optString("name")
                sex = item.optInt("sex")
                city = item.optString("city")
                now_city = item.optString("now_city")
                is_natal = item.optInt("is_natal")
                lng = item.optString("lng")
                lat = item.optString("lat")
                now_lng = item.optString("now_lng")
                now_lat = item.optString("now_lat")
                time_zone = item.optString("time_zone")
                summer = item.optInt("summer")
            }
            list.add(info)
        }

        result.informationList = list
        return result
    }
}
