package com.evlarix.astrolabe.entity

/**
 * Coordinates, time zone and birthday are Strings, so no format or range is checked here.
 */
data class PerfectBody(
        var perfect_id: Int,//要完善的id
        var name: String, //姓名
        var sex: Int, //性别
        var birthday: String, //生日
        var city: String,  //出生城市
        var now_city: String,  //现住城市
        var lng: String, //出生城市坐标
        var lat: String,
        var now_lng: String,//现住坐标
        var now_lat: String,
        var time_zone: String, //时区
        var is_natal: Int,
        var summer: Int,   //是否夏令时
        var r: String
)
