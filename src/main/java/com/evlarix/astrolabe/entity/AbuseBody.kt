/*
 * Wraps one mutable content string; equals, hashCode, copy and toString cover only that field.
 */
package com.evlarix.astrolabe.entity

data class AbuseBody(
    var content: String
)
