/*
 * Holds a name, level and color as three plain strings.
 */
package com.evlarix.astrolabe.entity

data class MasterEntity(
    var name: String,
    var level: String,
    var color: String
)
