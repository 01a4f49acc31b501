package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.entity.AstroSettingEntity
import com.evlarix.astrolabe.entity.AstroSettingEntity.AspectSettings
import com.evlarix.astrolabe.entity.AstroSettingEntity.PlanetSettings
import j.b.c_2

/**
 * Unlike the other parsers, this one does not extend ResponseParser and is called through its
 * companion object.
 */
class AstroSettingParser {
    companion object {
        fun parse(data: String): AstroSettingEntity {
            val json = c_2(data)
            val setting = AstroSettingEntity()
            // The four scalar settings are set before any list, so they are present even if a
            // later angle fails to convert.
            setting.setAstro_type(json.u("astro_type"))
            setting.setHouse_system(json.u("house_system"))
            setting.setEcliptic_system(json.u("ecliptic_system"))
            setting.setAstro_school(json.u("astro_school"))
            // Main, other and imaginary-point settings share the PlanetSettings shape. An absent
            // array leaves its list unset, and null entries are skipped.
            val planets = json.w("main_planet_setting")
            if (planets != null) {
                val mainPlanetSetting = ArrayList<PlanetSettings>()
                for (i in 0 until planets.j()) {
                    val planet = planets.q(i)
                    if (planet != null) {
                        val planetSetting = PlanetSettings()
                        planetSetting.setId(planet.u("id"))
                        planetSetting.setName(planet.A("name"))
                        // The angle arrives as a string. A non-numeric value makes toFloat throw
                        // NumberFormatException, which aborts the whole parse, so no setting is
                        // returned.
                        planetSetting.setAngle(planet.A("angle").toFloat())
                        planetSetting.setShow(planet.u("show"))
                        mainPlanetSetting.add(planetSetting)
                    }
                }
                setting.setMain_planet_setting(mainPlanetSetting)
            }
            // Same element layout and conversion as the main planet list above.
            val singPlanets = json.w("other_planet_setting")
            if (singPlanets != null) {
                val otherPlanetSetting = ArrayList<PlanetSettings>()
                for (i in 0 until singPlanets.j()) {
                    val planet = singPlanets.q(i)
                    if (planet != null) {
                        val planetSetting = PlanetSettings()
                        planetSetting.setId(planet.u("id"))
                        planetSetting.setName(planet.A("name"))
                        planetSetting.setAngle(planet.A("angle").toFloat())
                        planetSetting.setShow(planet.u("show"))
                        otherPlanetSetting.add(planetSetting)
                    }
                }
                setting.setOther_planet_setting(otherPlanetSetting)
            }
            // Imaginary points are also stored as PlanetSettings, each with its own id, name,
            // angle and show flag.
            val imaginaryPoints = json.w("imaginary_point_setting")
            if (imaginaryPoints != null) {
                val imaginaryPointSetting = ArrayList<PlanetSettings>()
                for (i in 0 until imaginaryPoints.j()) {
                    val planet = imaginaryPoints.q(i)
                    if (planet != null) {
                        val planetSetting = PlanetSettings()
                        planetSetting.setId(planet.u("id"))
                        planetSetting.setName(planet.A("name"))
                        planetSetting.setAngle(planet.A("angle").toFloat())
                        planetSetting.setShow(planet.u("show"))
                        imaginaryPointSetting.add(planetSetting)
                    }
                }
                setting.setImaginary_point_setting(imaginaryPointSetting)
            }
            // Aspect entries carry no id. They are identified by the aspect string, and their
            // angle uses the same string-to-float conversion.
            val aspectSetting = json.w("aspect_setting")
            if (aspectSetting != null) {
                val aspectSettingLists = ArrayList<AspectSettings>()
                for (i in 0 until aspectSetting.j()) {
                    val aspect = aspectSetting.q(i)
                    if (aspect != null) {
                        val aspectSettings = AspectSettings()
                        aspectSettings.setAspect(aspect.A("aspect"))
                        aspectSettings.setAngle(aspect.A("angle").toFloat())
                        aspectSettings.setShow(aspect.u("show"))
                        aspectSettingLists.add(aspectSettings)
                    }
                }
                setting.setAspect_setting(aspectSettingLists)
            }
            return setting
        }
    }
}
