/*
 * Describes one entry by a numeric id plus five required strings, none with defaults.
 */
package com.evlarix.astrolabe.entity

data class DivineTabEntity(
    var id: Int,
    var title: String,
    var method: String,
    var icon: String,
    var introduce: String,
    var cover: String
)
