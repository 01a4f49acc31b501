/*
 * Holds eight verification fields as mutable non-null Strings; as a data class it compares by
 * value.
 */
package com.evlarix.astrolabe.entity

data class VerifyBody(
        var countryCode: String,
        var sns_type: String,
        var sns_id: String,
        var access_token: String,
        var login: String,
        var force_connect: String,
        var code: String,
        var ticket: String)
