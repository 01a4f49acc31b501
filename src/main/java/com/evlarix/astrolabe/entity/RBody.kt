/*
 * Data class wrapping the single string field r, which stays mutable through var.
 */
package com.evlarix.astrolabe.entity

data class RBody(
        var r:String
)
