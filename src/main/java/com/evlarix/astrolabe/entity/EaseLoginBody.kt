/*
 * Wraps one required string, data, with the same shape as DataBody but as a separate type.
 */
package com.evlarix.astrolabe.entity

data class EaseLoginBody(
    var data: String
)
