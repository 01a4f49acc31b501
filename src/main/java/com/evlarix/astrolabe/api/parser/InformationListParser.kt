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
        // The body is a bare JSON array of profiles; non-object entries are skipped.
        val array = JSONArray(response)

        val list = mutableListOf<InformationListEntity>()
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            val info = InformationListEntity().apply {
                setPefect_id(item.optInt("pefect_id"))
                setBirthday(item.optString("birthday"))
                setName(item.optString("name"))
                setSex(item.optInt("sex"))
                setCity(item.optString("city"))
                setNow_city(item.optString("now_city"))
                // "is_natal" is read as a string, unlike the int fields sex and summer, which
                // default to 0 when missing.
                set_natal(item.optString("is_natal"))
                setLng(item.optString("lng"))
                setLat(item.optString("lat"))
                setNow_lng(item.optString("now_lng"))
                setNow_lat(item.optString("now_lat"))
                setTime_zone(item.optString("time_zone"))
                setSummer(item.optInt("summer"))
            }
            list.add(info)
        }

        result.informationList = list
        return result
    }
}
