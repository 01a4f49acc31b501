/*
 * A response with a nullable list of records; each record has score and level ints defaulting to
 * 0, plus title and content text.
 */
package com.evlarix.astrolabe.api

class RecordListResponse : ApiModel {
    class RecordItem {
        var score = 0
        var title: String = ""
        var content: String = ""
        var level: Int = 0
    }

    var items: ArrayList<RecordItem>? = null

}
