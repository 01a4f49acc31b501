/*
 * Turns a JSON string into one ArticleDetail by copying four top-level strings and reading three
 * optional arrays: week into options, day into records, and ephemeris into groups that each carry
 * a nested list of items. Each array is read with optJSONArray, so a missing or non-array key
 * leaves that list unset on the result rather than empty. In the outer loops, elements that are
 * not objects are skipped, so list sizes can be smaller than the JSON array lengths.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.ArticleDetail
import org.json.JSONObject

class AlmanacParser : JsonParser<ArticleDetail>() {
    fun parse(s: String?): ArticleDetail {
        val response = ArticleDetail()
        val data = JSONObject(s)


        // optString returns an empty string for a missing key, so every string field on the result
        // is non-null after parsing.
        response.token = data.optString("month")//月份名
        response.headline = data.optString("all_detail")
        response.subtitle = data.optString("compatibility")
        response.footer = data.optString("incompatibility")
        val weekArray = data.optJSONArray("week")
        if (weekArray != null) {
            val weeks = ArrayList<ArticleDetail.Option>()
            for (i in 0 until weekArray.length()) {
                val week = weekArray.optJSONObject(i)
                if (week != null) {
                    val items = ArticleDetail.Option()
                    items.key = week.optString("name")
                    items.value = week.optString("name_cn")
                    weeks.add(items)
                }

            }
            response.options = weeks
        }
        val dates = data.optJSONArray("day")
        if (dates != null) {
            val dayList = ArrayList<ArticleDetail.Media>()

            for (i in 0 until dates.length()) {
                val date = dates.optJSONObject(i)
                if (date != null) {
                    val items = ArticleDetail.Media()
                    items.title = date.optString("complete_date")
                    // Day values are stored in Media's numeric fields; optInt coerces numeric
                    // strings (a "date" of "7" gives 7) and yields 0 when a key is missing or not
                    // a number.
                    items.width = date.optInt("date")
                    items.height = date.optInt("light")
                    items.url = date.optString("brief")
                    items.duration = date.optInt("current")
                    dayList.add(items)
                }

            }
            response.records = dayList
        }

        val ephemeris = data.optJSONArray("ephemeris")

        if (ephemeris != null) {
            val groupList = ArrayList<ArticleDetail.Group>()
            for (i in 0 until ephemeris.length()) {
                val entry = ephemeris.optJSONObject(i)
                if (entry != null) {
                    val group = ArticleDetail.Group()
                    group.label = entry.optString("date")
                    val info = entry.optJSONArray("info")
                    if (info != null) {
                        val secList = ArrayList<ArticleDetail.Group.GroupItem>()
                        for (i in 0 until info.length()) {
                            // Unlike the outer loops, this uses getJSONObject, which throws
                            // JSONException for a non-object element instead of returning null.
                            val infoItem = info.getJSONObject(i)
                            if (infoItem != null) {
                                val items = ArticleDetail.Group.GroupItem()
                                items.name = infoItem.optString("time")
                                items.code = infoItem.optString("content")
                                items.remark = infoItem.optString("short_hand")
                                secList.add(items)
                            }
                        }
                        group.items = secList
                    }
                    // A group is added even when its info array is absent, in which case
                    // group.items keeps its default.
                    groupList.add(group)
                }

            }
            response.groups = groupList
        }
        return response
    }
}
