/*
 * Holds an article response as plain mutable fields. Text parts default to empty strings, while
 * options, records and groups stay null until filled, so readers must null-check each list.
 */
package com.evlarix.astrolabe.api

class ArticleDetail : ApiModel {
    var headline: String = ""
    var subtitle: String = ""
    var options: ArrayList<Option>? = null
    var records: ArrayList<Media>? = null
    var groups: ArrayList<Group>? = null
    var footer: String = ""
    var token: String = ""

    /**
     * Width, height and duration default to 0 when the data leaves them out.
     */
    class Media {
        var width = 0
        var duration = 0
        var title: String = ""
        var url: String = ""
        var height = 0

    }

    class Group {
        var label: String = ""
        var items: ArrayList<GroupItem>? = null

        class GroupItem {
            var name: String = ""
            var code: String = ""
            var remark: String = ""

        }
    }

    class Option {
        var key: String = ""
        var value: String = ""

    }
}
