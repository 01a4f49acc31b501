/*
 * Turns a JSON settings string into an AstroSettingEntity in one pass. Four integer chart options
 * are read first, then three planet arrays that share the same per-element mapping into
 * PlanetSettings, then the aspect array mapped into AspectSettings. Each list is built in full
 * before its setter is called. A key that is absent or not an array skips that setter entirely
 * rather than storing an empty list.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.entity.AstroSettingEntity
import com.evlarix.astrolabe.entity.AstroSettingEntity.AspectSettings
import com.evlarix.astrolabe.entity.AstroSettingEntity.PlanetSettings
import org.json.JSONObject

class AstroSettingParser {
    companion object {
        /**
         * Static entry point, not a ResponseParser; malformed JSON makes the JSONObject
         * constructor throw JSONException, which Kotlin lets propagate without a declaration.
         */
        fun parse(data: String): AstroSettingEntity {
            val json = JSONObject(data)
            val setting = AstroSettingEntity()
            // optInt returns 0 for a missing or non-numeric key, so an absent option reads as 0.
            setting.setAstro_type(json.optInt("astro_type"))
            setting.setHouse_system(json.optInt("house_system"))
            setting.setEcliptic_system(json.optInt("ecliptic_system"))
            setting.setAstro_school(json.optInt("astro_school"))
            // optJSONArray gives null when the key is missing or not an array; in that case
            // setMain_planet_setting is never called.
            val planets = json.optJSONArray("main_planet_setting")
            if (planets != null) {
                val mainPlanetSetting = ArrayList<PlanetSettings>()
                for (i in 0 until planets.length()) {
                    // Array elements that are not JSON objects come back null and are dropped, so
                    // the list can be shorter than the array.
                    val planet = planets.optJSONObject(i)
                    if (planet != null) {
                        val planetSetting = PlanetSettings()
                        planetSetting.setId(planet.optInt("id"))
                        planetSetting.setName(planet.optString("name"))
                        // The angle is read as text and then converted with toFloat, so a JSON
                        // number 30 becomes "30" and then 30.0f; a non-numeric value throws
                        // NumberFormatException and aborts the whole parse.
                        planetSetting.setAngle(planet.optString("angle").toFloat())
                        planetSetting.setShow(planet.optInt("show"))
                        mainPlanetSetting.add(planetSetting)
                    }
                }
                setting.setMain_planet_setting(mainPlanetSetting)
            }
            // Uses the same element mapping as the main planets and stores the result through
            // setOther_planet_setting.
            val otherPlanets = json.optJSONArray("other_planet_setting")
            if (otherPlanets != null) {
                val otherPlanetSetting = ArrayList<PlanetSettings>()
                for (i in 0 until otherPlanets.length()) {
                    val planet = otherPlanets.optJSONObject(i)
                    if (planet != null) {
                        val planetSetting = PlanetSettings()
                        planetSetting.setId(planet.optInt("id"))
                        planetSetting.setName(planet.optString("name"))
                        planetSetting.setAngle(planet.optString("angle").toFloat())
                        planetSetting.setShow(planet.optInt("show"))
                        otherPlanetSetting.add(planetSetting)
                    }
                }
                setting.setOther_planet_setting(otherPlanetSetting)
            }
            // Imaginary points reuse PlanetSettings with the same four keys.
            val imaginaryPoints = json.optJSONArray("imaginary_point_setting")
            if (imaginaryPoints != null) {
                val imaginaryPointSetting = ArrayList<PlanetSettings>()
                for (i in 0 until imaginaryPoints.length()) {
                    val planet = imaginaryPoints.optJSONObject(i)
                    if (planet != null) {
                        val planetSetting = PlanetSettings()
                        planetSetting.setId(planet.optInt("id"))
                        planetSetting.setName(planet.optString("name"))
                        planetSetting.setAngle(planet.optString("angle").toFloat())
                        planetSetting.setShow(planet.optInt("show"))
                        imaginaryPointSetting.add(planetSetting)
                    }
                }
                setting.setImaginary_point_setting(imaginaryPointSetting)
            }
            // Aspects are keyed by a string aspect rather than by id and name, but follow the same
            // null-skip and angle conversion rules.
            val aspectSetting = json.optJSONArray("aspect_setting")
            if (aspectSetting != null) {
                val aspectSettingLists = ArrayList<AspectSettings>()
                for (i in 0 until aspectSetting.length()) {
                    val aspect = aspectSetting.optJSONObject(i)
                    if (aspect != null) {
                        val aspectSettings = AspectSettings()
                        aspectSettings.setAspect(aspect.optString("aspect"))
                        aspectSettings.setAngle(aspect.optString("angle").toFloat())
                        aspectSettings.setShow(aspect.optInt("show"))
                        aspectSettingLists.add(aspectSettings)
                    }
                }
                setting.setAspect_setting(aspectSettingLists)
            }
            return setting
        }
    }
}
