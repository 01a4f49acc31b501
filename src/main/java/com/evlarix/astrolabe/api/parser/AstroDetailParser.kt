/*
 * Builds an InformationDetail from one JSON object in three passes: the chart owner's profile from
 * user_astro_info, a set of top-level strings copied into the generic detail fields, and the graph
 * object turned into a week list plus three integer series. Each pass allows its source object or
 * array to be absent. A response that is not a JSON object makes the JSONObject constructor throw,
 * and parse does not catch it.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.InformationDetail
import com.evlarix.astrolabe.entity.InformationListEntity
import org.json.JSONObject

/**
 * 星盘详情解析器
 */
class AstroDetailParser : ResponseParser<InformationDetail>() {
    override fun parse(response: String): InformationDetail {
        val result = InformationDetail()
        val json = JSONObject(response)

        // 基础信息
        val astroInfo = json.optJSONObject("user_astro_info")
        // The entity is created even when user_astro_info is absent. In that case no setter runs,
        // and every field keeps its constructor default.
        result.information = InformationListEntity().apply {
            astroInfo?.let { info ->
                setPefect_id(info.optInt("pefect_id"))
                setBirthday(info.optString("birthday"))
                setName(info.optString("name"))
                setSex(info.optInt("sex"))
                setLng(info.optString("lng"))
                setLat(info.optString("lat"))
                setCity(info.optString("city"))
                // The last four fields are written only when their key is present. A missing key
                // therefore keeps the entity's default instead of replacing it with the optString
                // or optInt fallback.
                if (info.has("now_city")) setNow_city(info.optString("now_city"))
                if (info.has("time_zone")) setTime_zone(info.optString("time_zone"))
                if (info.has("describe")) setDescribe(info.optString("describe"))
                if (info.has("summer")) setSummer(info.optInt("summer"))
            }
        }

        // 星历信息
        result.title = json.optString("ephemeris_pic")
        // These keys map onto fields with unrelated names. Title, just above, takes ephemeris_pic;
        // subtitle takes ephemeris, summary astro_pic, content constellation, image
        // constellation_en, url lucky_num, date lucky_direction, source brief and category
        // todayLuckUri. A missing key yields the optString default.
        result.subtitle = json.optString("ephemeris")
        result.summary = json.optString("astro_pic")
        result.content = json.optString("constellation")
        result.image = json.optString("constellation_en")
        result.url = json.optString("lucky_num")
        result.date = json.optString("lucky_direction")
        result.source = json.optString("brief")
        result.category = json.optString("todayLuckUri")

        // 运势图表
        val graphObj = json.optJSONObject("graph") ?: JSONObject()
        // Because of the empty JSONObject fallback above, a response without graph still gets a
        // detail object, and its lists are empty rather than null.
        result.detail = InformationDetail.InformationExtra().apply {
            name = graphObj.optString("year")
            code = graphObj.optString("month")

            // 每周日期数据
            val weekArray = graphObj.optJSONArray("week")
            val weekList = mutableListOf<InformationDetail.InformationExtra.InformationOption>()
            // The loop bound is 0 when week is missing, so weekArray is read inside the loop only
            // when it exists. Each entry supplies value from day and name from en_name.
            for (i in 0 until (weekArray?.length() ?: 0)) {
                weekList.add(InformationDetail.InformationExtra.InformationOption().apply {
                    val weekItem = weekArray.optJSONObject(i)
                    value = weekItem.optString("day")
                    name = weekItem.optString("en_name")
                })
            }
            items = weekList

            // 爱情运势
            val loveArray = graphObj.optJSONArray("love")
            // Love, career and wealth follow the same pattern and land in selectedIds, ids and
            // extraIds respectively. For example, "love":[3,"x",5] yields [3, 0, 5], because
            // optInt returns 0 for a non-numeric element.
            val loveList = mutableListOf<Int>()
            for (i in 0 until (loveArray?.length() ?: 0)) {
                loveList.add(loveArray.optInt(i))
            }
            selectedIds = loveList

            // 事业运势
            val careerArray = graphObj.optJSONArray("career")
            val careerList = mutableListOf<Int>()
            for (i in 0 until (careerArray?.length() ?: 0)) {
                careerList.add(careerArray.optInt(i))
            }
            ids = careerList

            // 财运
            val wealthArray = graphObj.optJSONArray("wealth")
            val wealthList = mutableListOf<Int>()
            for (i in 0 until (wealthArray?.length() ?: 0)) {
                wealthList.add(wealthArray.optInt(i))
            }
            extraIds = wealthList
        }

        return result
    }
}
