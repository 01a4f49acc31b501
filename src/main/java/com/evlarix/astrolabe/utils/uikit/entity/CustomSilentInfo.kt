/*
 * Holds a silent event's alias, currency and value, each initially null.
 */
package com.evlarix.astrolabe.utils.uikit.entity

class CustomSilentInfo {
    var alias: String? = null
    var currency: String? = null
    var value: String? = null
}
