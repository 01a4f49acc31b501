/*
 * Pairs a type string with a name, both empty by default.
 */
package com.evlarix.astrolabe.entity

class AstroType {
    var type = ""
    var name = ""

}
