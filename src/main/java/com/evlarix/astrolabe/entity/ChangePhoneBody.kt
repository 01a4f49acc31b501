/*
 * Bundles countryCode, phone, code and ticket; each must be supplied at construction.
 */
package com.evlarix.astrolabe.entity

data class ChangePhoneBody(
    var countryCode: String,
    var phone: String,
    var code: String,
    var ticket: String
)
