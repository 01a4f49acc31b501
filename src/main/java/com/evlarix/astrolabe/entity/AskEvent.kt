/*
 * Carries a nullable list of AskToolsEntity.AskEntity items plus a nullable height.
 */
package com.evlarix.astrolabe.entity

class AskEvent {
    var list: ArrayList<AskToolsEntity.AskEntity>? = null
    var height: Int? = null
}
