package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.MonthlyFortune
import com.evlarix.astrolabe.api.MonthlyFortune.DayItem
import com.evlarix.astrolabe.api.MonthlyFortune.Ephemeris
import com.evlarix.astrolabe.api.MonthlyFortune.Ephemeris.EphemerisInfo
import com.evlarix.astrolabe.api.MonthlyFortune.WeekItem
import j.b.b_2
import j.b.c_2

class MonthlyFortuneParser : ResponseParser<MonthlyFortune>() {

    @Throws(b_2::class)
    override fun parse(raw: String): MonthlyFortune {
        // Scalar fields are read first. Week, day and ephemeris are each optional and independent,
        // so a missing array leaves only that field null.
        val month = MonthlyFortune()
        val json = c_2(raw)
        month.month = json.A("month")
        month.allDetail = json.A("all_detail")
        month.compatibility = json.A("compatibility")
        month.incompatibility = json.A("incompatibility")
        val week = json.w("week")
        if (week != null) {
            val mWeek = ArrayList<WeekItem>()
            for (i in 0 until week.j()) {
                val item = week.q(i)
                // Null entries are skipped here and in the arrays below, so list positions need
                // not match array indices.
                if (item != null) {
                    val weekItem = WeekItem()
                    weekItem.name = item.A("name")
                    weekItem.nameCn = item.A("name_cn")
                    mWeek.add(weekItem)
                }
            }
            month.week = mWeek
        }
        val day = json.w("day")
        if (day != null) {
            val mDay = ArrayList<DayItem>()
            for (i in 0 until day.j()) {
                val item = day.q(i)
                if (item != null) {
                    val dayItem = DayItem()
                    dayItem.completeDate = item.A("complete_date")
                    // date, light and current are ints, while complete_date and brief are kept as
                    // strings.
                    dayItem.date = item.u("date")
                    dayItem.light = item.u("light")
                    dayItem.brief = item.A("brief")
                    dayItem.current = item.u("current")
                    mDay.add(dayItem)
                }
            }
            month.day = mDay
        }
        val ephemeris = json.w("ephemeris")
        if (ephemeris != null) {
            val mEphemeris = ArrayList<Ephemeris>()
            for (i in 0 until ephemeris.j()) {
                val item = ephemeris.q(i)
                if (item != null) {
                    val e = Ephemeris()
                    e.date = item.A("date")
                    val info = item.w("info")
                    // An ephemeris entry without info is still added, with its info left null.
                    if (info != null) {
                        val infos = ArrayList<EphemerisInfo>()
                        for (code in 0 until info.j()) {
                            // This item shadows the outer ephemeris entry. The fields below come
                            // from the info element, read with f rather than q.
                            val item = info.f(code)
                            if (item != null) {
                                val ei = EphemerisInfo()
                                ei.time = item.A("time")
                                ei.content = item.A("content")
                                ei.shortHand = item.A("short_hand")
                                infos.add(ei)
                            }
                        }
                        e.info = infos
                    }
                    mEphemeris.add(e)
                }
            }
            month.ephemeris = mEphemeris
        }
        return month
    }
}
