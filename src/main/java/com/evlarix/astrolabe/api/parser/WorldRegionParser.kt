/*
 * Turns a JSON array of nested region records into a tree of WorldRegionEntity objects, five
 * levels deep: top-level regions, provinces, cities, districts and counties. parseRegions reads
 * each level in its own nested loop. The loop copies the same seven fields from every object and
 * then descends into that object's "items" array. Each level's children are collected into a fresh
 * list and attached to their parent after that level's loop finishes. Nesting therefore comes only
 * from the JSON structure, not from matching parent_id against location_id, and the parser keeps
 * no state between calls.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.entity.WorldRegionEntity
import com.evlarix.astrolabe.entity.WorldRegionEntity.ProvinceEntity.CityEntity.DistrictEntity
import com.evlarix.astrolabe.entity.WorldRegionEntity.ProvinceEntity.CityEntity.DistrictEntity.CountyEntity
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList

class WorldRegionParser {
    companion object {
        /**
         * The JSONArray constructor throws JSONException when data is not a JSON array, and that
         * exception reaches the caller. An empty array gives an empty list. Output keeps input
         * order, but null or non-object elements are skipped at every level, so indices shift:
         * items [a, null, b] give two children.
         */
        fun parseRegions(data: String?): ArrayList<WorldRegionEntity> {
            val entityList: ArrayList<WorldRegionEntity> = ArrayList()
            val entities: JSONArray = JSONArray(data)
            val n: Int = entities.length()
            if (n > 0) {
                for (i: Int in 0 until n) {
                    val entity: WorldRegionEntity?
                    val jEntity: JSONObject? = entities.optJSONObject(i)
                    if (jEntity == null) continue
                    entity = WorldRegionEntity()
                    // optString gives an empty string for a missing key, and optInt gives 0 for a
                    // missing or non-numeric value, so absent fields never throw. A numeric string
                    // such as "12" for location_id becomes 12.
                    entity.name = jEntity.optString("name")
                    entity.location_id = jEntity.optInt("location_id")
                    entity.parent_id = jEntity.optInt("parent_id")
                    entity.level = jEntity.optInt("level")
                    // lng and lat stay as text, so a JSON number here comes back in its string
                    // form rather than as a number.
                    entity.lng = jEntity.optString("lng")
                    entity.lat = jEntity.optString("lat")
                    entity.over_sea = jEntity.optInt("over_sea")
                    val children: JSONArray? = jEntity.optJSONArray("items")
                    if (children == null) continue
                    val list: ArrayList<WorldRegionEntity.ProvinceEntity> = ArrayList()
                    val length: Int = children.length()
                    if (length > 0) {
                        for (j: Int in 0 until length) {
                            val child: JSONObject? = children.optJSONObject(j)
                            if (child == null) continue
                            val province: WorldRegionEntity.ProvinceEntity = WorldRegionEntity.ProvinceEntity()
                            province.name = child.optString("name")
                            province.location_id = child.optInt("location_id")
                            province.parent_id = child.optInt("parent_id")
                            province.level = child.optInt("level")
                            province.lng = child.optString("lng")
                            province.lat = child.optString("lat")
                            province.over_sea = child.optInt("over_sea")
                            // The province joins the list before its items are checked. A province
                            // without an items array is therefore kept, but its cityEntityList is
                            // never assigned and keeps whatever default the entity has.
                            list.add(province)
                            val citys: JSONArray? = child.optJSONArray("items")
                            if (citys == null) continue
                            val cityList: ArrayList<WorldRegionEntity.ProvinceEntity.CityEntity> = ArrayList()
                            val count: Int = citys.length()
                            if (count > 0) {
                                for (k: Int in 0 until count) {
                                    val city: JSONObject? = citys.optJSONObject(k)
                                    if (city == null) continue
                                    val cityEntity: WorldRegionEntity.ProvinceEntity.CityEntity = WorldRegionEntity.ProvinceEntity.CityEntity()
                                    cityEntity.name = city.optString("name")
                                    cityEntity.location_id = city.optInt("location_id")
                                    cityEntity.parent_id = city.optInt("parent_id")
                                    cityEntity.level = city.optInt("level")
                                    cityEntity.lng = city.optString("lng")
                                    cityEntity.lat = city.optString("lat")
                                    cityEntity.over_sea = city.optInt("over_sea")
                                    cityList.add(cityEntity)
                                    // optJSONArray also returns null when "items" exists but is
                                    // not an array. So a city with "items": "x" is kept, but it
                                    // never gets a district list.
                                    if (!city.has("items")) continue
                                    val districts: JSONArray? = city.optJSONArray("items")
                                    if (districts == null) continue
                                    val districtList: ArrayList<DistrictEntity> = ArrayList()
                                    val districtCount: Int = districts.length()
                                    for (n1: Int in 0 until districtCount) {
                                        val district: JSONObject? = districts.optJSONObject(n1)
                                        if (district == null) continue
                                        val districtEntity: DistrictEntity = DistrictEntity()
                                        districtEntity.name = district.optString("name")
                                        districtEntity.location_id = district.optInt("location_id")
                                        districtEntity.parent_id = district.optInt("parent_id")
                                        districtEntity.level = district.optInt("level")
                                        districtEntity.lng = district.optString("lng")
                                        districtEntity.lat = district.optString("lat")
                                        districtEntity.over_sea = district.optInt("over_sea")
                                        districtList.add(districtEntity)
                                        // Same rule as for cities: the district stays in
                                        // districtList, and countyEntityList is assigned only when
                                        // "items" is a real array.
                                        if (!district.has("items")) continue
                                        val counties: JSONArray? = district.optJSONArray("items")
                                        if (counties != null) {
                                            val countyList: ArrayList<CountyEntity> = ArrayList()
                                            val t: Int = counties.length()
                                            if (t > 0) {
                                                // Counties are the deepest level read. Any "items"
                                                // array inside a county object is ignored.
                                                var m: Int = 0
                                                while (m < t) {
                                                    val county: JSONObject? = counties.optJSONObject(m)
                                                    if (county != null) {
                                                        val countyEntity: CountyEntity = CountyEntity()
                                                        countyEntity.name = county.optString("name")
                                                        countyEntity.location_id = county.optInt("location_id")
                                                        countyEntity.parent_id = county.optInt("parent_id")
                                                        countyEntity.level = county.optInt("level")
                                                        countyEntity.lng = county.optString("lng")
                                                        countyEntity.lat = county.optString("lat")
                                                        countyEntity.over_sea = county.optInt("over_sea")
                                                        countyList.add(countyEntity)
                                                    }
                                                    ++m
                                                }
                                            }
                                            // This runs whenever counties is an array, even an
                                            // empty one, so "items": [] yields an empty list
                                            // rather than leaving the field at its default.
                                            districtEntity.countyEntityList = countyList
                                        }
                                    }
                                    // This is assigned only after every district of this city is
                                    // built, and only when the city's "items" was an array.
                                    cityEntity.districtEntityList = districtList
                                }
                            }
                            // This is reached only when the province had an items array. The list
                            // holds the cities in input order, minus skipped null entries.
                            province.cityEntityList = cityList
                        }
                    }
                    // The top-level entity joins the result only here, after all of its provinces,
                    // and everything beneath them, have been built.
                    entity.provinceEntityList = list
                    entityList.add(entity)
                }
            }

            // A new list is built and returned on each call; no parsed data is cached in the
            // companion.
            return entityList
        }
    }
}
