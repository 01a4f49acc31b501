/*
 * Holds an optional list of articles, each with an id, a status and text fields.
 */
package com.evlarix.astrolabe.api

import java.io.Serializable

class ArticleList : ApiModel, Serializable {
    var articles: ArrayList<Article>? = null

    /**
     * Also Serializable, so serializing an ArticleList also works for the entries in its list.
     */
    class Article : Serializable {
        var id: Int = 0
        var status: Int = 0
        var summary: String = ""
        var content: String = ""
        var image: String = ""
        var cover: String = ""
        var link: String = ""
        var name: String = ""
    }
}
