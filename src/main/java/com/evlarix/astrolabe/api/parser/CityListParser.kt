/*
 * Maps the all array of a JSON string to CountryCityEntity objects in array order, copying five
 * string fields per element through a companion function that needs no parser instance.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.entity.CountryCityEntity
import org.json.JSONObject

class CityListParser {
    companion object {

        fun parseCities(s: String?): ArrayList<CountryCityEntity> {
            val entities: ArrayList<CountryCityEntity> = arrayListOf()

            val data = JSONObject(s)
            val items = data.optJSONArray("all")
            for (i in 0 until items.length()) {
                var entity = CountryCityEntity()
                val cityJson = items.optJSONObject(i)
                // optString gives an empty string for any missing key, so an entity is still added
                // with blank fields.
                entity.title = cityJson.optString("title")
                entity.index = cityJson.optString("index")
                entity.cityName = cityJson.optString("cityName")
                entity.shortName = cityJson.optString("shortName")
                entity.code = cityJson.optString("code")

                entities.add(entity)
            }

            return entities
        }

    }
}
