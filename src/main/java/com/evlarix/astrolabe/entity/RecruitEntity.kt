/*
 * Mutable holder whose fields start as empty strings or zero, and since it is not a data class,
 * equality stays identity-based.
 */
package com.evlarix.astrolabe.entity

class RecruitEntity {
    var uid = ""
    var experience = 0
    var gender = 0
    var name = ""
    var phone = ""
    var address = ""
    var wechat = ""
    var email = ""
    var line_id = ""
    var instruction = ""
}
