/*
 * Name and uri pair; both are nullable and null until set.
 */
package com.evlarix.astrolabe.entity

class SettingEntity {
    var name: String? = null
    var uri: String? = null
}
