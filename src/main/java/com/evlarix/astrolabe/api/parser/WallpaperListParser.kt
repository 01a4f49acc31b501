package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.PersonInfo
import com.evlarix.astrolabe.api.TarotCardListResult
import j.b.b_2
import j.b.c_2

class WallpaperListParser : ResponseParser<TarotCardListResult>() {

    @Throws(b_2::class)
    override fun parse(raw: String): TarotCardListResult {
        val list = ArrayList<PersonInfo>()
        val root = c_2(raw)
        // Without an items key the result wraps an empty list.
        if (root.j("items")) {
            val items = root.w("items")
            for (i in 0 until items.j()) {
                val item = PersonInfo()
                val result = items.q(i)
                // Keys land in PersonInfo fields that do not share their names. id goes to score,
                // sign to birthday, and position, width and height to gender, age and rank. uri
                // goes to location and share_url to extraInfo.
                item.score = result.u("id")
                item.name = result.A("name")
                item.avatar = result.A("image")
                item.birthday = result.A("sign")
                item.city = result.A("argot")
                item.hometown = result.A("good")
                item.signature = result.A("bad")
                item.zodiac = result.A("lunar_date")
                item.profession = result.A("year")
                item.email = result.A("month")
                item.phone = result.A("day")
                item.extraInfo = result.A("share_url")
                item.gender = result.u("position")
                item.age = result.u("width")
                item.rank = result.u("height")
                item.remark = result.A("orientation")
                item.location = result.A("uri")
                list.add(item)
            }
        }
        return TarotCardListResult(list)
    }
}
