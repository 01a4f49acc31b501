package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.ArticleDetail
import org.json.JSONObject

/**
 * Maps almanac JSON onto ArticleDetail's general fields. An absent array key leaves its list at
 * the default, and non-object entries are skipped.
 */
class AlmanacParser : JsonParser<ArticleDetail>() {
    fun parse(s: String?): ArticleDetail {
        val response = ArticleDetail()
        // JSONObject throws JSONException when s is not a JSON object text.
        val data = JSONObject(s)


        response.token = data.optString("month")//月份名
        response.headline = data.optString("all_detail")
        response.subtitle = data.optString("compatibility")
        response.footer = data.optString("incompatibility")
        val weekG = data.optJSONArray("week")
        if (weekG != null) {
            val weeks = ArrayList<ArticleDetail.Option>()
            for (i in 0 until weekG.length()) {
                val weG = weekG.optJSONObject(i)
                if (weG != null) {
                    val items = ArticleDetail.Option()
                    items.key = weG.optString("name")
                    items.value = weG.optString("name_cn")
                    weeks.add(items)
                }

            }
            response.options = weeks
        }
        val dates = data.optJSONArray("day")
        if (dates != null) {
            val allyi = ArrayList<ArticleDetail.Media>()

            for (i in 0 until dates.length()) {
                val date = dates.optJSONObject(i)
                if (date != null) {
                    val items = ArticleDetail.Media()
                    items.title = date.optString("complete_date")
                    // The numeric keys "date", "light" and "current" go into width, height and
                    // duration. Each becomes 0 when missing.
                    items.width = date.optInt("date")
                    items.height = date.optInt("light")
                    items.url = date.optString("brief")
                    items.duration = date.optInt("current")
                    allyi.add(items)
                }

            }
            response.records = allyi
        }

        val appoints = data.optJSONArray("ephemeris")

        if (appoints != null) {
            val first = ArrayList<ArticleDetail.Group>()
            for (i in 0 until appoints.length()) {
                val dataas = appoints.optJSONObject(i)
                if (dataas != null) {
                    val students = ArticleDetail.Group()
                    students.label = dataas.optString("date")
                    val second = dataas.optJSONArray("info")
                    if (second != null) {
                        val secList = ArrayList<ArticleDetail.Group.GroupItem>()
                        for (i in 0 until second.length()) {
                            // getJSONObject throws JSONException when an "info" entry is not an
                            // object, so one such entry fails the whole parse.
                            val redData = second.getJSONObject(i)
                            if (redData != null) {
                                val items = ArticleDetail.Group.GroupItem()
                                items.name = redData.optString("time")
                                items.code = redData.optString("content")
                                items.remark = redData.optString("short_hand")
                                secList.add(items)
                            }
                        }
                        students.items = secList
                    }
                    // A group is added even without "info", leaving its items at the default.
                    first.add(students)
                }

            }
            response.groups = first
        }
        return response
    }
}
