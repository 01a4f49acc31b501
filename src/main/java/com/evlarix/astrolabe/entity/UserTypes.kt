/*
 * Plain mutable id and name pair defaulting to zero and an empty string, and since it is not a
 * data class, equality is identity-based.
 */
package com.evlarix.astrolabe.entity

class UserTypes {
    var id = 0
    var name = ""
}
