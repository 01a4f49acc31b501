/*
 * Holds a record's display fields plus a RecommendItem pagination value as an ApiModel, and builds
 * one display string from the optional names list.
 */
package com.evlarix.astrolabe.mvp.chatrecom.m

import com.evlarix.astrolabe.api.ApiModel
import com.evlarix.astrolabe.chat.viewmodel.RecommendItem

class RecordState : ApiModel {
    var title: String = ""
    var summary: String = ""
    var size: Int = 0
    var subtitle: String = ""
    var count: Int = 0
    var names: List<String>? = ArrayList()
    var remark: String = ""
    var pagination: RecommendItem = RecommendItem()

    // Names joined with the ideographic comma
    val namesText: String
        get() {
            val sb = StringBuilder()
            // A null or empty list gives an empty string, and the separator goes only between
            // entries, so ["a","b","c"] gives "a、b、c".
            names?.let {
                for (i in it.indices) {
                    val name = it[i]
                    sb.append(name)
                    if (i < it.size - 1) {
                        sb.append("、")
                    }
                }
            }
            return sb.toString()
        }
}
