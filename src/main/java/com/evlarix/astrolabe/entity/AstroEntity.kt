/*
 * A plain Serializable holder for one chart's drawing data, with no logic of its own. Every list
 * and nested object starts null and every number starts at 0, so a value the JSON does not supply
 * stays null or 0, and users must null-check before drawing. Every nested class is Serializable
 * too, because serializing an AstroEntity serializes each object it holds and would fail on one
 * that is not Serializable.
 */
package com.evlarix.astrolabe.entity

import java.io.Serializable

/**
 * One chart as drawn by AstrolabeView: the drawing radii ("params"), the planets of one or two
 * charts, houses, signs, aspect lines, the outer circle and marks. Field names follow the JSON keys
 * read by AstroEntityParser and AstroResponseParser.
 */
class AstroEntity : Serializable {
    /**
     * The plain fields and their main_ and sec_ counterparts sit side by side here, in the same
     * way as planets stands beside main_planets and sec_planets.
     */
    var params: RadiusBean? = null
    var planets: ArrayList<Planet>? = null
    var main_planets: ArrayList<Planet>? = null
    var sec_planets: ArrayList<Planet>? = null
    var houses: ArrayList<House>? = null
    var sign: ArrayList<Sign>? = null
    var planetsLine: ArrayList<PlanetsLine>? = null
    var outCircle: ArrayList<OutCircle>? = null
    var aspects: ArrayList<Aspect>? = null
    var mark: ArrayList<Mark>? = null

    class RadiusBean : Serializable {
        var name: String? = null
        var main_name: String? = null
        var sec_name: String? = null
        var sex: String? = null
        var main_sex: String? = null
        var sec_sex: String? = null
        var date: String? = null
        var main_date: String? = null
        var sec_date: String? = null
        /**
         * Longitude and latitude are kept as the strings received, while every radius below is a
         * float.
         */
        var lng: String? = null
        var main_lng: String? = null
        var sec_lng: String? = null
        var lat: String? = null
        var main_lat: String? = null
        var sec_lat: String? = null
        var radius: Float = 0f
        var maxRadius: Float = 0f
        var planetsRadius: Float = 0f
        var mainPlanetsRadius: Float = 0f
        var secPlanetsRadius: Float = 0f
        var planetsExtendRadius: Float = 0f
        var mainPlanetsExtendRadius: Float = 0f
        var secPlanetsExtendRadius: Float = 0f
        var planetsTextRadius: Float = 0f
        var mainPanetsTextRadius: Float = 0f
        var secPlanetsTextRadius: Float = 0f
        var houseInRadius: Float = 0f
        var houseTextRadius: Float = 0f
        var houseOutRadius: Float = 0f
        var signRadius: Float = 0f
        var signTextRadius: Float = 0f
        var houseSignRadius: Float = 0f
        var houseSignTextRadius: Float = 0f
        var cutPlanetRadius: Float = 0f
        var astroSetting: ArrayList<AstroSetting>? = null

        class AstroSetting : Serializable {
            var title: String? = null
            var planetLine: String? = null
            var planetSide: String? = null
            var planetSector: String? = null
            var houseLine: String? = null
            var houseSide: String? = null
            var houseSector: String? = null
            var signLine: String? = null
            var signSector: String? = null
            var signHouseLine: String? = null
            var signSide: String? = null
            var circleCenterSector: String? = null
        }
    }

    class Planet : Serializable {
        var id: Int = 0
        var name: String? = null
        var name_cn: String? = null
        var sign: Int = 0
        var sign_name: String? = null
        var sign_name_cn: String? = null
        var sign_degree: String? = null
        var house: Int = 0
        var degree: Float = 0f
        var decimal: Float = 0f
        var guiding: String? = null
        var angle: Float = 0f
        /**
         * The position fields use distinct classes even where the shapes match, so a
         * PlanetPositionBean cannot be assigned to extend_position. show_position_more holds
         * further labels of the same type as show_position.
         */
        var position: PlanetPositionBean? = null
        var extend_position: ExtendPositionBean? = null
        var show_position: ShowPositionBean? = null
        var show_position_more: ArrayList<ShowPositionBean>? = null

        class PlanetPositionBean : Serializable {
            var x: Float = 0f
            var y: Float = 0f
        }

        class ExtendPositionBean : Serializable {
            var x: Float = 0f
            var y: Float = 0f
        }

        class ShowPositionBean : Serializable {
            var x: Float = 0f
            var y: Float = 0f
            var text: String? = null
            var color: String? = null
            var symbol: String? = null
        }
    }

    class House : Serializable {
        var id: Int = 0
        var name: String? = null
        var sign_name: String? = null
        var sign_name_cn: String? = null
        var sign_degree: String? = null
        var master_plant: String? = null
        var master_plant_cn: String? = null
        var degree: Float = 0f
        var decimal: Float = 0f
        var angle: Float = 0f
        var master_plant_house: Int = 0
        var houseIn_position: HouseInPositionBean? = null
        var houseOut_position: HouseOutPositionBean? = null
        /**
         * House.ShowPositionBean is its own class, separate from Planet.ShowPositionBean, although
         * both carry the same x, y, text, color and symbol.
         */
        var show_position: ShowPositionBean? = null
        /**
         * sign_position reuses the point type of houseOut_position, so the two can share values.
         */
        var sign_position: HouseOutPositionBean? = null
        var sign_text_position: ArrayList<ShowPositionBean>? = null

        class HouseInPositionBean : Serializable {
            var x: Float = 0f
            var y: Float = 0f
        }

        class HouseOutPositionBean : Serializable {
            var x: Float = 0f
            var y: Float = 0f
        }

        class ShowPositionBean : Serializable {
            var x: Float = 0f
            var y: Float = 0f
            var text: String? = null
            var color: String? = null
            var symbol: String? = null
        }
    }

    class Sign : Serializable {
        var id: Int = 0
        var name: String? = null
        /**
         * Each sign has three positions: a segment with an angle, and two labelled points of
         * different classes with the same fields.
         */
        var position: SignPosition? = null
        var position_planet: PlanetPosition? = null
        var position_sign: PositionSign? = null

        class SignPosition : Serializable {
            var x1: Float = 0f
            var x2: Float = 0f
            var y1: Float = 0f
            var y2: Float = 0f
            var angle: Float = 0f
        }

        class PlanetPosition : Serializable {
            var x: Float = 0f
            var y: Float = 0f
            var text: String? = null
            var color: String? = null
            var symbol: String? = null
        }

        class PositionSign : Serializable {
            var x: Float = 0f
            var y: Float = 0f
            var text: String? = null
            var color: String? = null
            var symbol: String? = null
        }
    }

    class PlanetsLine : Serializable {
        var color: String? = null
        var solid: Int = 0
        var name: String? = null
        var absAngle: Float = 0f
        var planetA: PlanetABean? = null
        var planetB: PlanetBBean? = null
        /**
         * planets_ids holds planet ids as Ints, matching Planet.id, while Aspect keeps its planet
         * ids as Strings.
         */
        var planets_ids: ArrayList<Int>? = null

        class PlanetABean : Serializable {
            var x: Float = 0f
            var y: Float = 0f
        }

        class PlanetBBean : Serializable {
            var x: Float = 0f
            var y: Float = 0f
        }
    }

    class OutCircle : Serializable {
        var x1: Float = 0f
        var x2: Float = 0f
        var y1: Float = 0f
        var y2: Float = 0f
    }

    class Aspect : Serializable {
        var name: String? = null
        var planetA: PlanetA? = null
        var planetB: PlanetB? = null

        class PlanetA : Serializable {
            /**
             * The id is a String here but an Int in Planet and planets_ids, so matching an aspect
             * to a planet needs a conversion.
             */
            var id: String? = null
        }

        class PlanetB : Serializable {
            var id: String? = null
        }
    }

    /**
     * Mark carries the same four coordinates as OutCircle, plus a color string.
     */
    class Mark : Serializable {
        var color: String? = null
        var x1: Float = 0f
        var y1: Float = 0f
        var x2: Float = 0f
        var y2: Float = 0f
    }
}
