package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.AstroAnalysisResponse
import com.evlarix.astrolabe.api.AstroAnalysisResponse.AnalysisItem
import j.b.b_2
import j.b.c_2

/**
 * The total grade is set even when data is absent. In that case the planet aspects are never set.
 */
class GradeResultParser : ResponseParser<AstroAnalysisResponse>() {

    @Throws(b_2::class)
    override fun parse(raw: String): AstroAnalysisResponse {
        val response = AstroAnalysisResponse()
        val json = c_2(raw)
        response.setTotalGrade(json.u("total_grade"))
        val data = json.w("data")
        // Null entries in data are skipped, so the aspect list can be shorter than the array and
        // its indices need not match.
        if (data != null) {
            val plantAspect = ArrayList<AnalysisItem>()
            for (i in 0 until data.j()) {
                val item = data.q(i)
                if (item != null) {
                    val gradeItem = AnalysisItem()
                    gradeItem.setPlanetsId(item.u("planets_id"))
                    gradeItem.setPlanetsSecId(item.u("planets_sec_id"))
                    gradeItem.setTitle(item.A("title"))
                    gradeItem.setContent(item.A("content"))
                    gradeItem.setStarLevel(item.u("star_level"))
                    gradeItem.setPlanetsName(item.A("planets_name"))
                    gradeItem.setAspects(item.A("aspects"))
                    gradeItem.setPlanetsSecName(item.A("planets_sec_name"))
                    plantAspect.add(gradeItem)
                }
            }
            response.setPlanetAspects(plantAspect)
        }
        return response
    }
}
