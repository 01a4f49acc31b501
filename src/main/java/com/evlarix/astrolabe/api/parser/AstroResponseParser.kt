/*
 * Converts one JSON chart response into an AstroEntityHolder whose AstroEntity is filled from the
 * top-level object, one section at a time. parse builds the JSONObject once. It then reads params,
 * planets, main_planets, sec_planets, houses, sign, planetsLine, outCircle, aspects and mark in
 * that order. Each list or bean is assigned to the entity only when its key holds a value of the
 * expected JSON type. Numeric fields are read as text with optString and converted with toFloat,
 * so they may arrive as JSON numbers or as numeric strings. Nothing is stored between calls.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.AstroEntityHolder
import com.evlarix.astrolabe.entity.AstroEntity
import org.json.JSONObject

/**
 * Holds no fields, so one instance can serve any number of parse calls; every call builds its own
 * holder and entity.
 */
class AstroResponseParser : JsonParser<AstroEntityHolder>() {

    /**
     * Returns a new holder whose astroEntity is set on every normal return, even when the JSON has
     * none of the known sections. Absent sections leave the matching entity properties at whatever
     * defaults AstroEntity gives them. No exception is caught here, so the caller gets either a
     * complete result or the exception, never a partly filled holder.
     */
    fun parse(json: String): AstroEntityHolder {
        val result = AstroEntityHolder()
        // A fresh entity per call means results from earlier calls are never shared or modified by
        // a later parse.
        val astroEntity = AstroEntity()
        // The constructor throws JSONException when the text is not valid JSON or its top level is
        // not an object, before any section is read.
        val jsonObject = JSONObject(json)
        // params
        val paramsObj = jsonObject.optJSONObject("params")
        // optJSONObject yields null both when params is absent and when it holds a non-object. In
        // either case the RadiusBean is never built and astroEntity.params is left untouched.
        if (paramsObj != null) {
            val params = AstroEntity.RadiusBean()
            // Text fields are copied only when their key exists, so a missing key keeps the bean's
            // own default rather than being overwritten by optString's fallback. The unprefixed,
            // main_ and sec_ variants of name, sex, date, lng and lat are read independently, and
            // any subset of them may be present.
            if (paramsObj.has("name")) {
                params.name = paramsObj.optString("name")
            }
            if (paramsObj.has("main_name")) {
                params.main_name = paramsObj.optString("main_name")
            }
            if (paramsObj.has("sec_name")) {
                params.sec_name = paramsObj.optString("sec_name")
            }
            if (paramsObj.has("sex")) {
                params.sex = paramsObj.optString("sex")
            }
            if (paramsObj.has("main_sex")) {
                params.main_sex = paramsObj.optString("main_sex")
            }
            if (paramsObj.has("sec_sex")) {
                params.sec_sex = paramsObj.optString("sec_sex")
            }
            if (paramsObj.has("date")) {
                params.date = paramsObj.optString("date")
            }
            if (paramsObj.has("main_date")) {
                params.main_date = paramsObj.optString("main_date")
            }
            if (paramsObj.has("sec_date")) {
                params.sec_date = paramsObj.optString("sec_date")
            }
            // radius has no has() guard, so the value is required. A missing or non-numeric radius
            // makes toFloat throw NumberFormatException, which ends the whole parse. Example:
            // "radius": 300 and "radius": "300" both give the text "300", which becomes 300.0f.
            params.radius = paramsObj.optString("radius").toFloat()
            // Coordinates stay strings and are not converted like the radii, so any text is
            // accepted here and interpreting it is left to whoever reads the bean.
            if (paramsObj.has("lng")) {
                params.lng = paramsObj.optString("lng")
            }
            if (paramsObj.has("main_lng")) {
                params.main_lng = paramsObj.optString("main_lng")
            }
            if (paramsObj.has("sec_lng")) {
                params.sec_lng = paramsObj.optString("sec_lng")
            }
            if (paramsObj.has("lat")) {
                params.lat = paramsObj.optString("lat")
            }
            if (paramsObj.has("main_lat")) {
                params.main_lat = paramsObj.optString("main_lat")
            }
            if (paramsObj.has("sec_lat")) {
                params.sec_lat = paramsObj.optString("sec_lat")
            }
            // maxRadius follows the same rule as radius: it must be present and numeric, or the
            // parse fails with NumberFormatException.
            params.maxRadius = paramsObj.optString("maxRadius").toFloat()
            // From here on each radius is optional, and an absent key leaves the bean default.
            // When the key is present, its value must still convert to a float, so non-numeric
            // text throws.
            if (paramsObj.has("planetsRadius")) {
                params.planetsRadius = paramsObj.optString("planetsRadius").toFloat()
            }
            if (paramsObj.has("mainPlanetsRadius")) {
                params.mainPlanetsRadius = paramsObj.optString("mainPlanetsRadius").toFloat()
            }
            if (paramsObj.has("secPlanetsRadius")) {
                params.secPlanetsRadius = paramsObj.optString("secPlanetsRadius").toFloat()
            }
            if (paramsObj.has("planetsExtendRadius")) {
                params.planetsExtendRadius = paramsObj.optString("planetsExtendRadius").toFloat()
            }
            if (paramsObj.has("mainPlanetsExtendRadius")) {
                params.mainPlanetsExtendRadius =
                    paramsObj.optString("mainPlanetsExtendRadius").toFloat()
            }
            if (paramsObj.has("secPlanetsExtendRadius")) {
                params.secPlanetsExtendRadius =
                    paramsObj.optString("secPlanetsExtendRadius").toFloat()
            }
            if (paramsObj.has("planetsTextRadius")) {
                params.planetsTextRadius = paramsObj.optString("planetsTextRadius").toFloat()
            }
            // The key literal and the property use the same spelling. A key change on the response
            // side must be mirrored in this literal, or has() returns false and the value is
            // skipped without any error.
            if (paramsObj.has("mainPanetsTextRadius")) {
                params.mainPanetsTextRadius = paramsObj.optString("mainPanetsTextRadius").toFloat()
            }
            if (paramsObj.has("secPlanetsTextRadius")) {
                params.secPlanetsTextRadius = paramsObj.optString("secPlanetsTextRadius").toFloat()
            }
            // House and sign radii follow the same optional-but-numeric rule as the planet radii
            // above.
            if (paramsObj.has("houseInRadius")) {
                params.houseInRadius = paramsObj.optString("houseInRadius").toFloat()
            }
            if (paramsObj.has("houseTextRadius")) {
                params.houseTextRadius = paramsObj.optString("houseTextRadius").toFloat()
            }
            if (paramsObj.has("houseOutRadius")) {
                params.houseOutRadius = paramsObj.optString("houseOutRadius").toFloat()
            }
            if (paramsObj.has("signRadius")) {
                params.signRadius = paramsObj.optString("signRadius").toFloat()
            }
            if (paramsObj.has("signTextRadius")) {
                params.signTextRadius = paramsObj.optString("signTextRadius").toFloat()
            }
            if (paramsObj.has("houseSignRadius")) {
                params.houseSignRadius = paramsObj.optString("houseSignRadius").toFloat()
            }
            if (paramsObj.has("houseSignTextRadius")) {
                params.houseSignTextRadius = paramsObj.optString("houseSignTextRadius").toFloat()
            }
            if (paramsObj.has("cutPlanetRadius")) {
                params.cutPlanetRadius = paramsObj.optString("cutPlanetRadius").toFloat()
            }
            // The settings list is assigned only when the key exists and holds an array. A key of
            // another type leaves params.astroSetting at its default, while an empty array assigns
            // an empty list.
            if (paramsObj.has("astroSetting")) {
                val astroSettings = ArrayList<AstroEntity.RadiusBean.AstroSetting>()
                val astroSetting = paramsObj.optJSONArray("astroSetting")
                if (astroSetting != null) {
                    for (i in 0 until astroSetting.length()) {
                        // Entries that are not objects yield null from optJSONObject and are
                        // dropped. The list can therefore be shorter than the JSON array, but it
                        // keeps the JSON order.
                        val item = astroSetting.optJSONObject(i)
                        if (item != null) {
                            val setting = AstroEntity.RadiusBean.AstroSetting()
                            // Some fields are read without a guard and receive optString's
                            // fallback when absent: title, planetSector, the three house fields,
                            // signSector, signHouseLine, signSide and circleCenterSector.
                            // planetLine, planetSide and signLine are guarded and keep the bean's
                            // defaults instead.
                            setting.title = item.optString("title")
                            if (item.has("planetLine")) {
                                setting.planetLine = item.optString("planetLine")
                            }
                            if (item.has("planetSide")) {
                                setting.planetSide = item.optString("planetSide")
                            }
                            setting.planetSector = item.optString("planetSector")
                            setting.houseLine = item.optString("houseLine")
                            setting.houseSide = item.optString("houseSide")
                            setting.houseSector = item.optString("houseSector")
                            if (item.has("signLine")) {
                                setting.signLine = item.optString("signLine")
                            }
                            setting.signSector = item.optString("signSector")
                            setting.signHouseLine = item.optString("signHouseLine")
                            setting.signSide = item.optString("signSide")
                            setting.circleCenterSector = item.optString("circleCenterSector")
                            astroSettings.add(setting)
                        }
                    }
                    params.astroSetting = astroSettings
                }
            }
            // Reached only when params was an object; otherwise astroEntity.params is never
            // assigned by this method.
            astroEntity.params = params
        }

        // planets
        if (jsonObject.has("planets")) {
            // The outer has() check plus this null check mean the planets list is replaced only
            // when the key holds an array. An empty array assigns an empty list, and a missing or
            // non-array key leaves astroEntity.planets at its default.
            val planetsObj = jsonObject.optJSONArray("planets")
            if (planetsObj != null) {
                val planets = ArrayList<AstroEntity.Planet>()
                for (i in 0 until planetsObj.length()) {
                    // A Planet is created for every index but added only when the element is an
                    // object, so non-object elements produce no entry.
                    val planet = AstroEntity.Planet()
                    val item = planetsObj.optJSONObject(i)
                    if (item != null) {
                        // optInt returns 0 when id, sign or house is missing or not numeric, so a
                        // stored 0 cannot be told apart from an absent value.
                        planet.id = item.optInt("id")
                        planet.name = item.optString("name")
                        planet.name_cn = item.optString("name_cn")
                        planet.sign = item.optInt("sign")
                        planet.sign_name = item.optString("sign_name")
                        planet.sign_name_cn = item.optString("sign_name_cn")
                        planet.sign_degree = item.optString("sign_degree")
                        planet.house = item.optInt("house")
                        // degree and angle are required numbers. decimal is optional and keeps the
                        // Planet default when its key is missing. Example: "degree": "12.5"
                        // becomes 12.5f.
                        planet.degree = item.optString("degree").toFloat()
                        if (item.has("decimal")) {
                            planet.decimal = item.optString("decimal").toFloat()
                        }
                        planet.guiding = item.optString("guiding")
                        planet.angle = item.optString("angle").toFloat()
                        // The position bean is attached only when position is an object, so
                        // otherwise planet.position keeps its default. When position is present,
                        // both x and y must be numeric.
                        val position = item.optJSONObject("position")
                        val positionBean = AstroEntity.Planet.PlanetPositionBean()
                        if (position != null) {
                            positionBean.x = position.optString("x").toFloat()
                            positionBean.y = position.optString("y").toFloat()
                            planet.position = positionBean
                        }
                        val extendPositionBean = AstroEntity.Planet.ExtendPositionBean()
                        // This block is guarded both by has() and by a null check. optJSONObject
                        // alone already returns null for a missing key, so main_planets and
                        // sec_planets, which omit has(), behave the same.
                        if (item.has("extend_position")) {
                            val extendPosition = item.optJSONObject("extend_position")
                            if (extendPosition != null) {
                                extendPositionBean.x = extendPosition.optString("x").toFloat()
                                extendPositionBean.y = extendPosition.optString("y").toFloat()
                                planet.extend_position = extendPositionBean
                            }
                        }
                        val showPositionBean = AstroEntity.Planet.ShowPositionBean()
                        if (item.has("show_position")) {
                            val show_position = item.optJSONObject("show_position")
                            if (show_position != null) {
                                // Besides its coordinates, show_position carries a label: text,
                                // color and symbol are copied as strings, while x and y must
                                // convert to floats.
                                showPositionBean.x = show_position.optString("x").toFloat()
                                showPositionBean.y = show_position.optString("y").toFloat()
                                showPositionBean.text = show_position.optString("text")
                                showPositionBean.color = show_position.optString("color")
                                showPositionBean.symbol = show_position.optString("symbol")
                                planet.show_position = showPositionBean
                            }
                        }
                        // Extra label positions use the same ShowPositionBean type and rules as
                        // show_position. Non-object entries are skipped, and JSON order is kept.
                        if (item.has("show_position_more")) {
                            val showPositionArray = item.optJSONArray("show_position_more")
                            if (showPositionArray != null) {
                                val list = ArrayList<AstroEntity.Planet.ShowPositionBean>()
                                for (j in 0 until showPositionArray.length()) {
                                    val show_position = showPositionArray.optJSONObject(j)
                                    if (show_position != null) {
                                        val showPositionBean2 =
                                            AstroEntity.Planet.ShowPositionBean()
                                        showPositionBean2.x = show_position.optString("x").toFloat()
                                        showPositionBean2.y = show_position.optString("y").toFloat()
                                        showPositionBean2.text = show_position.optString("text")
                                        showPositionBean2.color = show_position.optString("color")
                                        showPositionBean2.symbol = show_position.optString("symbol")
                                        list.add(showPositionBean2)
                                    }
                                }
                                // The list is attached even when it is empty, so an empty JSON
                                // array yields an empty list rather than the default.
                                planet.show_position_more = list

                            }
                        }
                        // Example: a planets array of an object, the number 5 and another object
                        // yields two Planet entries, because 5 is not an object and is skipped.
                        planets.add(planet)
                    }
                }
                astroEntity.planets = planets
            }
        }

        // main_planets
        if (jsonObject.has("main_planets")) {
            // main_planets is mapped field for field like planets, into astroEntity.main_planets;
            // the per-field rules in the planets block apply here unchanged.
            val planetsObj = jsonObject.optJSONArray("main_planets")
            if (planetsObj != null) {
                val planets = ArrayList<AstroEntity.Planet>()
                for (i in 0 until planetsObj.length()) {
                    val planet = AstroEntity.Planet()
                    val item = planetsObj.optJSONObject(i)
                    if (item != null) {
                        planet.id = item.optInt("id")
                        planet.name = item.optString("name")
                        planet.name_cn = item.optString("name_cn")
                        planet.sign = item.optInt("sign")
                        planet.sign_name = item.optString("sign_name")
                        planet.sign_name_cn = item.optString("sign_name_cn")
                        planet.sign_degree = item.optString("sign_degree")
                        planet.house = item.optInt("house")
                        planet.degree = item.optString("degree").toFloat()
                        if (item.has("decimal")) {
                            planet.decimal = item.optString("decimal").toFloat()
                        }
                        planet.guiding = item.optString("guiding")
                        planet.angle = item.optString("angle").toFloat()
                        val position = item.optJSONObject("position")
                        val positionBean = AstroEntity.Planet.PlanetPositionBean()
                        if (position != null) {
                            positionBean.x = position.optString("x").toFloat()
                            positionBean.y = position.optString("y").toFloat()
                            planet.position = positionBean
                        }
                        val extendPositionBean = AstroEntity.Planet.ExtendPositionBean()
                        // This is read without a has() guard. A missing key gives null here, which
                        // matches the guarded form in the planets block.
                        val extend_position = item.optJSONObject("extend_position")
                        if (extend_position != null) {
                            extendPositionBean.x = extend_position.optString("x").toFloat()
                            extendPositionBean.y = extend_position.optString("y").toFloat()
                            planet.extend_position = extendPositionBean
                        }
                        val showPositionBean = AstroEntity.Planet.ShowPositionBean()
                        val show_position = item.optJSONObject("show_position")
                        if (show_position != null) {
                            showPositionBean.x = show_position.optString("x").toFloat()
                            showPositionBean.y = show_position.optString("y").toFloat()
                            showPositionBean.text = show_position.optString("text")
                            showPositionBean.color = show_position.optString("color")
                            showPositionBean.symbol = show_position.optString("symbol")
                            planet.show_position = showPositionBean
                        }
                        if (item.has("show_position_more")) {
                            val showPositionArray = item.optJSONArray("show_position_more")
                            if (showPositionArray != null) {
                                val list = ArrayList<AstroEntity.Planet.ShowPositionBean>()
                                for (j in 0 until showPositionArray.length()) {
                                    val show_position = showPositionArray.optJSONObject(j)
                                    if (show_position != null) {
                                        val showPositionBean2 =
                                            AstroEntity.Planet.ShowPositionBean()
                                        showPositionBean2.x = show_position.optString("x").toFloat()
                                        showPositionBean2.y = show_position.optString("y").toFloat()
                                        showPositionBean2.text = show_position.optString("text")
                                        showPositionBean2.color = show_position.optString("color")
                                        showPositionBean2.symbol = show_position.optString("symbol")
                                        list.add(showPositionBean2)
                                    }
                                }
                                planet.show_position_more = list
                            }
                        }
                        planets.add(planet)
                    }
                }
                astroEntity.main_planets = planets
            }
        }
        //sec_planets
        if (jsonObject.has("sec_planets")) {
            // sec_planets repeats the same mapping into astroEntity.sec_planets. A change to how
            // planet fields are read has to be made in all three planet blocks to keep them in
            // step.
            val planetsObj = jsonObject.optJSONArray("sec_planets")
            if (planetsObj != null) {
                val planets = ArrayList<AstroEntity.Planet>()
                for (i in 0 until planetsObj.length()) {
                    val planet = AstroEntity.Planet()
                    val item = planetsObj.optJSONObject(i)
                    if (item != null) {
                        planet.id = item.optInt("id")
                        planet.name = item.optString("name")
                        planet.name_cn = item.optString("name_cn")
                        planet.sign = item.optInt("sign")
                        planet.sign_name = item.optString("sign_name")
                        planet.sign_name_cn = item.optString("sign_name_cn")
                        planet.sign_degree = item.optString("sign_degree")
                        planet.house = item.optInt("house")
                        planet.degree = item.optString("degree").toFloat()
                        if (item.has("decimal")) {
                            planet.decimal = item.optString("decimal").toFloat()
                        }
                        planet.guiding = item.optString("guiding")
                        planet.angle = item.optString("angle").toFloat()
                        val position = item.optJSONObject("position")
                        val positionBean = AstroEntity.Planet.PlanetPositionBean()
                        if (position != null) {
                            positionBean.x = position.optString("x").toFloat()
                            positionBean.y = position.optString("y").toFloat()
                            planet.position = positionBean
                        }
                        val extendPositionBean = AstroEntity.Planet.ExtendPositionBean()
                        val extend_position = item.optJSONObject("extend_position")
                        if (extend_position != null) {
                            extendPositionBean.x = extend_position.optString("x").toFloat()
                            extendPositionBean.y = extend_position.optString("y").toFloat()
                            planet.extend_position = extendPositionBean
                        }
                        val showPositionBean = AstroEntity.Planet.ShowPositionBean()
                        val show_position = item.optJSONObject("show_position")
                        if (show_position != null) {
                            showPositionBean.x = show_position.optString("x").toFloat()
                            showPositionBean.y = show_position.optString("y").toFloat()
                            showPositionBean.text = show_position.optString("text")
                            showPositionBean.color = show_position.optString("color")
                            showPositionBean.symbol = show_position.optString("symbol")
                            planet.show_position = showPositionBean
                        }
                        if (item.has("show_position_more")) {
                            val showPositionArray = item.optJSONArray("show_position_more")
                            if (showPositionArray != null) {
                                val list = ArrayList<AstroEntity.Planet.ShowPositionBean>()
                                for (j in 0 until showPositionArray.length()) {
                                    val show_position = showPositionArray.optJSONObject(j)
                                    if (show_position != null) {
                                        val showPositionBean2 =
                                            AstroEntity.Planet.ShowPositionBean()
                                        showPositionBean2.x = show_position.optString("x").toFloat()
                                        showPositionBean2.y = show_position.optString("y").toFloat()
                                        showPositionBean2.text = show_position.optString("text")
                                        showPositionBean2.color = show_position.optString("color")
                                        showPositionBean2.symbol = show_position.optString("symbol")
                                        list.add(showPositionBean2)
                                    }
                                }
                                planet.show_position_more = list
                            }
                        }
                        planets.add(planet)
                    }
                }
                astroEntity.sec_planets = planets
            }
        }
        // houses
        val housesObj = jsonObject.optJSONArray("houses")
        // No has() guard is needed, because optJSONArray returns null for a missing key; houses is
        // assigned only when the key holds an array.
        if (housesObj != null) {
            val houses = ArrayList<AstroEntity.House>()
            for (i in 0 until housesObj.length()) {
                val house = AstroEntity.House()
                // Each houses element is used as an object with no null check, so the response
                // must supply objects here.
                val item = housesObj.optJSONObject(i)
                house.id = item.optInt("id")
                house.name = item.optString("name")
                house.sign_name = item.optString("sign_name")
                house.sign_name_cn = item.optString("sign_name_cn")
                house.sign_degree = item.optString("sign_degree")
                house.master_plant = item.optString("master_plant")
                house.master_plant_cn = item.optString("master_plant_cn")
                // For houses, degree, decimal and angle are all required numbers; decimal is
                // optional only in the planet blocks.
                house.degree = item.optString("degree").toFloat()
                house.decimal = item.optString("decimal").toFloat()
                house.angle = item.optString("angle").toFloat()
                // master_plant_house is read as an int and becomes 0 when absent or non-numeric.
                house.master_plant_house = item.optInt("master_plant_house")
                // houseIn_position and houseOut_position each give an x/y pair, and each bean is
                // attached only when its object is present.
                val houseIn_position = item.optJSONObject("houseIn_position")
                val houseInPositionBean = AstroEntity.House.HouseInPositionBean()
                if (houseIn_position != null) {
                    houseInPositionBean.x = houseIn_position.optString("x").toFloat()
                    houseInPositionBean.y = houseIn_position.optString("y").toFloat()
                    house.houseIn_position = houseInPositionBean
                }
                val houseOut_position = item.optJSONObject("houseOut_position")
                val houseOutPositionBean = AstroEntity.House.HouseOutPositionBean()
                if (houseOut_position != null) {
                    houseOutPositionBean.x = houseOut_position.optString("x").toFloat()
                    houseOutPositionBean.y = houseOut_position.optString("y").toFloat()
                    house.houseOut_position = houseOutPositionBean
                }
                // The house label reads text and color but no symbol. The sign_text_position
                // entries below use the same ShowPositionBean type and do read symbol.
                val show_position = item.optJSONObject("show_position")
                val showPositionBean = AstroEntity.House.ShowPositionBean()
                if (show_position != null) {
                    showPositionBean.x = show_position.optString("x").toFloat()
                    showPositionBean.y = show_position.optString("y").toFloat()
                    showPositionBean.text = show_position.optString("text")
                    showPositionBean.color = show_position.optString("color")
                    house.show_position = showPositionBean
                }
                // sign_position reuses HouseOutPositionBean as a plain x/y pair and is attached
                // only when the key holds an object.
                if (item.has("sign_position")) {
                    val posObj = item.optJSONObject("sign_position")
                    if (posObj != null) {
                        val signPos = AstroEntity.House.HouseOutPositionBean()
                        signPos.x = posObj.optString("x").toFloat()
                        signPos.y = posObj.optString("y").toFloat()
                        house.sign_position = signPos
                    }
                }
                // Each sign_text_position entry becomes a House.ShowPositionBean. Non-object
                // entries are skipped, and order is kept.
                if (item.has("sign_text_position")) {
                    val signText = item.optJSONArray("sign_text_position")
                    if (signText != null) {
                        val list = ArrayList<AstroEntity.House.ShowPositionBean>()
                        for (j in 0 until signText.length()) {
                            val show_position = signText.optJSONObject(j)
                            if (show_position != null) {
                                val showPositionBean2 =
                                    AstroEntity.House.ShowPositionBean()
                                showPositionBean2.x = show_position.optString("x").toFloat()
                                showPositionBean2.y = show_position.optString("y").toFloat()
                                showPositionBean2.text = show_position.optString("text")
                                showPositionBean2.color = show_position.optString("color")
                                showPositionBean2.symbol = show_position.optString("symbol")
                                list.add(showPositionBean2)
                            }
                        }
                        house.sign_text_position = list
                    }
                }
                // Every index adds one house, so the list length equals the JSON array length.
                houses.add(house)
            }
            astroEntity.houses = houses
        }
        // sign
        if (jsonObject.has("sign")) {
            // The sign list is replaced only when the key holds an array.
            val signObj = jsonObject.optJSONArray("sign")
            if (signObj != null) {
                val sign = ArrayList<AstroEntity.Sign>()
                for (i in 0 until signObj.length()) {
                    val signBean = AstroEntity.Sign()
                    // As with houses, each sign element is used as an object without a null check.
                    val item = signObj.optJSONObject(i)
                    signBean.id = item.optInt("id")
                    signBean.name = item.optString("name")
                    val position = item.optJSONObject("position")
                    // Once position is present, x1, x2, y1, y2 and angle are all required numbers.
                    if (position != null) {
                        val positionBean = AstroEntity.Sign.SignPosition()
                        positionBean.x1 = position.optString("x1").toFloat()
                        positionBean.x2 = position.optString("x2").toFloat()
                        positionBean.y1 = position.optString("y1").toFloat()
                        positionBean.y2 = position.optString("y2").toFloat()
                        positionBean.angle = position.optString("angle").toFloat()
                        signBean.position = positionBean
                    }
                    // position_planet and position_sign are separate labelled points. Each is
                    // optional, and each needs numeric x and y when present.
                    val planet = item.optJSONObject("position_planet")
                    if (planet != null) {
                        val planetBean = AstroEntity.Sign.PlanetPosition()
                        planetBean.x = planet.optString("x").toFloat()
                        planetBean.y = planet.optString("y").toFloat()
                        planetBean.text = planet.optString("text")
                        planetBean.color = planet.optString("color")
                        planetBean.symbol = planet.optString("symbol")
                        signBean.position_planet = planetBean
                    }
                    val sigPos = item.optJSONObject("position_sign")
                    if (sigPos != null) {
                        val positionSign = AstroEntity.Sign.PositionSign()
                        positionSign.x = sigPos.optString("x").toFloat()
                        positionSign.y = sigPos.optString("y").toFloat()
                        positionSign.text = sigPos.optString("text")
                        positionSign.color = sigPos.optString("color")
                        positionSign.symbol = sigPos.optString("symbol")
                        signBean.position_sign = positionSign
                    }
                    // One Sign is added per index, in JSON order.
                    sign.add(signBean)
                }
                astroEntity.sign = sign
            }
        }
        // planetsLine
        val planetsLine = jsonObject.optJSONArray("planetsLine")
        // No has() guard is needed here, since optJSONArray returns null when planetsLine is
        // missing.
        if (planetsLine != null) {
            val planetsLineBean = ArrayList<AstroEntity.PlanetsLine>()
            for (i in 0 until planetsLine.length()) {
                val planetsLineBeanItem = AstroEntity.PlanetsLine()
                // Elements are read as objects without a null check, so each entry must be an
                // object.
                val item = planetsLine.optJSONObject(i)
                planetsLineBeanItem.color = item.optString("color")
                // solid is read as an int and becomes 0 when missing.
                planetsLineBeanItem.solid = item.optInt("solid")
                planetsLineBeanItem.name = item.optString("name")
                // absAngle is the only optional number in this block; the has() guard keeps the
                // default when it is absent.
                if (item.has("absAngle")) {
                    planetsLineBeanItem.absAngle = item.optString("absAngle").toFloat()
                }
                // planetA and planetB are coordinate pairs, each attached only when present as an
                // object with numeric x and y.
                val planetA = item.optJSONObject("planetA")
                if (planetA != null) {
                    val planetABean = AstroEntity.PlanetsLine.PlanetABean()
                    planetABean.x = planetA.optString("x").toFloat()
                    planetABean.y = planetA.optString("y").toFloat()
                    planetsLineBeanItem.planetA = planetABean
                }
                val planetB = item.optJSONObject("planetB")
                if (planetB != null) {
                    val planetBBean = AstroEntity.PlanetsLine.PlanetBBean()
                    planetBBean.x = planetB.optString("x").toFloat()
                    planetBBean.y = planetB.optString("y").toFloat()
                    planetsLineBeanItem.planetB = planetBBean
                }
                // planets_ids is copied entry by entry. optInt turns a non-numeric entry into 0
                // rather than dropping it, so the list length matches the JSON array. Example: [3,
                // "7", "x"] gives [3, 7, 0].
                val planets_ids = item.optJSONArray("planets_ids")
                if (planets_ids != null) {
                    val list = ArrayList<Int>()
                    for (j in 0 until planets_ids.length()) {
                        list.add(planets_ids.optInt(j))
                    }
                    planetsLineBeanItem.planets_ids = list
                }
                planetsLineBean.add(planetsLineBeanItem)
            }
            astroEntity.planetsLine = planetsLineBean
        }


        // outCircle
        if (jsonObject.has("outCircle")) {
            // outCircle is replaced only when the key holds an array.
            val outCircle = jsonObject.optJSONArray("outCircle")
            if (outCircle != null) {
                val outCircleBean = ArrayList<AstroEntity.OutCircle>()
                for (i in 0 until outCircle.length()) {
                    val outCircleBeanItem = AstroEntity.OutCircle()
                    val item = outCircle.optJSONObject(i)
                    // Every element must be an object with numeric x1, x2, y1 and y2; this block
                    // has no optional field.
                    outCircleBeanItem.x1 = item.optString("x1").toFloat()
                    outCircleBeanItem.x2 = item.optString("x2").toFloat()
                    outCircleBeanItem.y1 = item.optString("y1").toFloat()
                    outCircleBeanItem.y2 = item.optString("y2").toFloat()
                    outCircleBean.add(outCircleBeanItem)
                }
                astroEntity.outCircle = outCircleBean
            }
        }

        //aspects
        val aspects = jsonObject.optJSONArray("aspects")
        // No has() guard is needed, as optJSONArray returns null when aspects is missing.
        if (aspects != null) {
            val aspectsBean = ArrayList<AstroEntity.Aspect>()
            for (i in 0 until aspects.length()) {
                val aspectBeanItem = AstroEntity.Aspect()
                val item = aspects.optJSONObject(i)
                aspectBeanItem.name = item.optString("name")
                // planetA and planetB are dereferenced without a null check, so both must be
                // objects in every aspect.
                val planetA = item.optJSONObject("planetA")
                val planetABean = AstroEntity.Aspect.PlanetA()
                // The aspect's planet id is read with optString, while Planet.id is read with
                // optInt. Matching an aspect to a planet therefore compares text with a number
                // unless one side is converted. Example: an id of 3 is stored here as "3".
                planetABean.id = planetA.optString("id")
                aspectBeanItem.planetA = planetABean
                val planetB = item.optJSONObject("planetB")
                val planetBBean = AstroEntity.Aspect.PlanetB()
                planetBBean.id = planetB.optString("id")
                aspectBeanItem.planetB = planetBBean
                aspectsBean.add(aspectBeanItem)
            }
            astroEntity.aspects = aspectsBean
        }
        //mark
        if (jsonObject.has("mark")) {
            // mark is replaced only when the key holds an array.
            val mark = jsonObject.optJSONArray("mark")
            if (mark != null) {
                val markBean = ArrayList<AstroEntity.Mark>()
                for (i in 0 until mark.length()) {
                    // getJSONObject throws JSONException when the element is not an object. One
                    // bad entry therefore ends the parse, rather than being skipped as in the
                    // planet arrays.
                    val markObject = mark.getJSONObject(i)
                    if (markObject != null) {
                        val markBeanItem = AstroEntity.Mark()
                        markBeanItem.color = markObject.optString("color")
                        // color is copied as free text, and the four coordinates are required
                        // numbers.
                        markBeanItem.x1 = markObject.optString("x1").toFloat()
                        markBeanItem.y1 = markObject.optString("y1").toFloat()
                        markBeanItem.x2 = markObject.optString("x2").toFloat()
                        markBeanItem.y2 = markObject.optString("y2").toFloat()
                        markBean.add(markBeanItem)
                    }
                }
                astroEntity.mark = markBean
            }
        }
        // holder
        result.astroEntity = astroEntity
        // The holder always carries the entity on return, even when every section was absent and
        // the entity holds only its defaults.
        return result
    }

}
