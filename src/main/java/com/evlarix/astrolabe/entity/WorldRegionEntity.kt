/*
 * Models a nested region tree from the API: a region holds provinces, provinces hold cities,
 * cities hold districts and districts hold counties. Every level carries the same name,
 * coordinate, id, level, parent and over_sea fields. Only the outer class implements ApiModel.
 */
package com.evlarix.astrolabe.entity

import com.evlarix.astrolabe.api.ApiModel

import java.util.ArrayList

/**
 * Coordinates are kept as strings, so any arithmetic on them needs parsing first.
 */
class WorldRegionEntity : ApiModel {
    var name: String = ""
    var lng: String = ""
    var lat: String = ""
    var location_id: Int = 0
    var level: Int = 0
    var parent_id: Int = 0
    var over_sea: Int = 0
    /**
     * Child lists at each level default to null rather than empty, so code walking the tree must
     * null-check every list.
     */
    var provinceEntityList: ArrayList<ProvinceEntity>? = null

    //省
    class ProvinceEntity {
        var name: String = ""
        var lng: String = ""
        var lat: String = ""
        var location_id: Int = 0
        var level: Int = 0
        var parent_id: Int = 0
        var over_sea: Int = 0

        var cityEntityList: ArrayList<CityEntity>? = null

        //市
        class CityEntity {
            var name: String = ""
            var lng: String = ""
            var lat: String = ""
            var location_id: Int = 0
            var level: Int = 0
            var parent_id: Int = 0
            var over_sea: Int = 0

            var districtEntityList: ArrayList<DistrictEntity>? = null

            //区
            class DistrictEntity {
                var name: String = ""
                var lng: String = ""
                var lat: String = ""
                var location_id: Int = 0
                var level: Int = 0
                var parent_id: Int = 0
                var over_sea: Int = 0

                var countyEntityList: ArrayList<CountyEntity>? = null

                /**
                 * Counties are the leaf level and have no child list.
                 */
                class CountyEntity {
                    var name: String = ""
                    var lng: String = ""
                    var lat: String = ""
                    var location_id: Int = 0
                    var level: Int = 0
                    var parent_id: Int = 0
                    var over_sea: Int = 0

                }

            }
        }
    }
}
