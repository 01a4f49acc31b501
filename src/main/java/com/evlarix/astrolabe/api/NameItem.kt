/*
 * A Serializable record of an id and six string fields, each defaulting to 0 or an empty string.
 */
package com.evlarix.astrolabe.api

import java.io.Serializable

class NameItem : Serializable {
    var id: Int = 0
    var title = ""
    var subtitle = ""
    var detail = ""
    var name = ""
    var label = ""
    var extra = ""

}
