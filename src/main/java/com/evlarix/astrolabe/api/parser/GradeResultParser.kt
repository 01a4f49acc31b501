/*
 * Builds an AstroAnalysisResponse from a JSON object that holds a total_grade integer and a data
 * array of planet-pair entries, each mapped field by field into an AnalysisItem.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.AstroAnalysisResponse
import com.evlarix.astrolabe.api.AstroAnalysisResponse.AnalysisItem
import org.json.JSONException
import org.json.JSONObject

class GradeResultParser : ResponseParser<AstroAnalysisResponse>() {

    @Throws(JSONException::class)
    override fun parse(raw: String): AstroAnalysisResponse {
        val response = AstroAnalysisResponse()
        val json = JSONObject(raw)
        // A missing or non-numeric total_grade becomes 0.
        response.setTotalGrade(json.optInt("total_grade"))
        // When data is absent or not an array, setPlanetAspects is never called; non-object
        // elements are skipped rather than failing the parse.
        val data = json.optJSONArray("data")
        if (data != null) {
            val plantAspect = ArrayList<AnalysisItem>()
            for (i in 0 until data.length()) {
                val item = data.optJSONObject(i)
                if (item != null) {
                    val gradeItem = AnalysisItem()
                    // The ids and star level use optInt, so missing values read as 0, while the
                    // text fields use optString.
                    gradeItem.setPlanetsId(item.optInt("planets_id"))
                    gradeItem.setPlanetsSecId(item.optInt("planets_sec_id"))
                    gradeItem.setTitle(item.optString("title"))
                    gradeItem.setContent(item.optString("content"))
                    gradeItem.setStarLevel(item.optInt("star_level"))
                    gradeItem.setPlanetsName(item.optString("planets_name"))
                    gradeItem.setAspects(item.optString("aspects"))
                    gradeItem.setPlanetsSecName(item.optString("planets_sec_name"))
                    plantAspect.add(gradeItem)
                }
            }
            response.setPlanetAspects(plantAspect)
        }
        return response
    }
}
