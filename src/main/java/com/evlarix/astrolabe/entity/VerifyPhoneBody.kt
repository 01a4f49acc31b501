/*
 * Carries phone, code and ticket together as three required, mutable String properties.
 */
package com.evlarix.astrolabe.entity

data class VerifyPhoneBody(var phone: String, var code: String, var ticket: String)
