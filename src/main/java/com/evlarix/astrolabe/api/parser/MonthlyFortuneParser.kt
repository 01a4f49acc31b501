/*
 * Converts the fortune JSON for one month into a MonthlyFortune. The four top-level strings are
 * read first, then the week, day and ephemeris arrays, each rebuilt as a list of the matching
 * nested model. Every array is optional and is only assigned when present, and the outer loops
 * skip elements that are not objects. Ephemeris entries nest a second info array, which is read
 * more strictly than the rest of the document.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.MonthlyFortune
import com.evlarix.astrolabe.api.MonthlyFortune.DayItem
import com.evlarix.astrolabe.api.MonthlyFortune.Ephemeris
import com.evlarix.astrolabe.api.MonthlyFortune.Ephemeris.EphemerisInfo
import com.evlarix.astrolabe.api.MonthlyFortune.WeekItem
import org.json.JSONException
import org.json.JSONObject

class MonthlyFortuneParser : ResponseParser<MonthlyFortune>() {

    @Throws(JSONException::class)
    override fun parse(raw: String): MonthlyFortune {
        val month = MonthlyFortune()
        val json = JSONObject(raw)
        // optString supplies a default for missing keys, so these four assignments never fail.
        month.month = json.optString("month")
        month.allDetail = json.optString("all_detail")
        month.compatibility = json.optString("compatibility")
        month.incompatibility = json.optString("incompatibility")
        val week = json.optJSONArray("week")
        if (week != null) {
            val mWeek = ArrayList<WeekItem>()
            for (i in 0 until week.length()) {
                val item = week.optJSONObject(i)
                if (item != null) {
                    val weekItem = WeekItem()
                    weekItem.name = item.optString("name")
                    weekItem.nameCn = item.optString("name_cn")
                    mWeek.add(weekItem)
                }
            }
            month.week = mWeek
        }
        val day = json.optJSONArray("day")
        if (day != null) {
            val mDay = ArrayList<DayItem>()
            for (i in 0 until day.length()) {
                val item = day.optJSONObject(i)
                if (item != null) {
                    val dayItem = DayItem()
                    dayItem.completeDate = item.optString("complete_date")
                    // date, light and current are integers; for example, an element {"date":5}
                    // gives date 5, with light and current 0.
                    dayItem.date = item.optInt("date")
                    dayItem.light = item.optInt("light")
                    dayItem.brief = item.optString("brief")
                    dayItem.current = item.optInt("current")
                    mDay.add(dayItem)
                }
            }
            month.day = mDay
        }
        val ephemeris = json.optJSONArray("ephemeris")
        if (ephemeris != null) {
            val mEphemeris = ArrayList<Ephemeris>()
            for (i in 0 until ephemeris.length()) {
                val item = ephemeris.optJSONObject(i)
                if (item != null) {
                    val e = Ephemeris()
                    e.date = item.optString("date")
                    // An ephemeris entry without an info array is still added, with info left
                    // null.
                    val info = item.optJSONArray("info")
                    if (info != null) {
                        val infos = ArrayList<EphemerisInfo>()
                        // Each info element must be a JSON object: getJSONObject throws
                        // JSONException otherwise, which propagates out of parse and discards the
                        // whole month instead of skipping the element.
                        for (j in 0 until info.length()) {
                            // This item shadows the outer ephemeris entry. The fields below come
                            // from the info element, read with getJSONObject rather than optJSONObject.
                            val item = info.getJSONObject(j)
                            if (item != null) {
                                val ei = EphemerisInfo()
                                ei.time = item.optString("time")
                                ei.content = item.optString("content")
                                ei.shortHand = item.optString("short_hand")
                                infos.add(ei)
                            }
                        }
                        e.info = infos
                    }
                    // The entry is added only after its info list is complete, so the ephemeris
                    // order matches the JSON order.
                    mEphemeris.add(e)
                }
            }
            month.ephemeris = mEphemeris
        }
        return month
    }
}
