/*
 * Mutable data class bundling process ID, token, authcode, login type and device ID.
 */
package com.evlarix.astrolabe.entity

data class OneLoginBody(
    var process_id:String,  //过程ID
    var token:String,
    var authcode:String,
    var typeId:Int,//登录类型
    var udid:String //设备id
)
