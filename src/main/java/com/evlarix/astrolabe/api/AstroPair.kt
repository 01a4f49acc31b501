/*
 * Plain mutable holder pairing a title with a value and order.
 */
package com.evlarix.astrolabe.api

class AstroPair {
    var order: Int = 0
    var title: String = ""
    var value: String = ""
}
