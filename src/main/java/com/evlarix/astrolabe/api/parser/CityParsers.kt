/*
 * Turns a JSON body whose "all" array holds city objects into a list of CountryCityEntity, copying
 * five string fields per entry in array order; the named companion lets callers use
 * CityParsers.parseCities.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.entity.CountryCityEntity
import org.json.JSONObject

class CityParsers{
    companion object CityListParser{

    fun parseCities(content: String): ArrayList<CountryCityEntity> {
        val cities = ArrayList<CountryCityEntity>()
        val json = JSONObject(content)
        val all = json.optJSONArray("all")
        // Entries keep array order, and an empty array yields an empty list rather than null.
        val len = all.length()
        if (len > 0) {
            for (i in 0 until len) {
                val city = CountryCityEntity()
                val obj = all.optJSONObject(i)
                city.title = obj.optString("title")
                city.index = obj.optString("index")
                city.cityName = obj.optString("cityName")
                city.shortName = obj.optString("shortName")
                city.code = obj.optString("code")
                cities.add(city)
            }
        }
        return cities
    }
    }
}
