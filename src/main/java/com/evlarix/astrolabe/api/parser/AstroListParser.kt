/*
 * Parses a response whose top level is a JSON array into an AstroList, turning each object element
 * into an AstroType2 and keeping array order.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.AstroList
import org.json.JSONArray

/**
 * 星盘列表解析器
 */
class AstroListParser : ResponseParser<AstroList>() {
    override fun parse(response: String): AstroList {
        val result = AstroList()
        val array = JSONArray(response)

        val list = ArrayList<AstroList.AstroType2>()
        for (i in 0 until array.length()) {
            // Elements that are not JSON objects are skipped, so the list can be shorter than the
            // array.
            val item = array.optJSONObject(i) ?: continue
            val astro = AstroList.AstroType2().apply {
                setName(item.optString("name"))
                // Several setters read keys with different names: showName from all_name, showTab
                // from show, sideIndex from turn, intervalType from date_cycle and title from
                // post_title.
                setShowName(item.optString("all_name"))
                setAstroType(item.optInt("astro_type"))
                setHref(item.optString("href"))
                setDateParam(item.optString("date_param"))
                setShowTab(item.optInt("show"))
                setSideIndex(item.optInt("turn"))
                setReturnPlanet(item.optInt("return_planet"))
                setIntervalType(item.optInt("date_cycle"))
                setTitle(item.optString("post_title"))
                setQuestion(item.optString("question"))
                setPlanetMode(item.optInt("planet_mode"))
            }
            list.add(astro)
        }

        result.setList(list)
        return result
    }
}
