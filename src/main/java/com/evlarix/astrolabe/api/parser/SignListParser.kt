/*
 * Parses a top-level JSON array of sign entries into an ArticleList, with one Article per object
 * element and non-object elements dropped.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.ArticleList
import com.evlarix.astrolabe.api.ArticleList.Article
import org.json.JSONArray
import org.json.JSONException

class SignListParser : ResponseParser<ArticleList>() {

    @Throws(JSONException::class)
    override fun parse(raw: String): ArticleList {
        val listData = ArticleList()
        // The root is parsed with JSONArray rather than JSONObject and iterated by index.
        val json = JSONArray(raw)
        val list = ArrayList<Article>()
        // An empty array still yields an ArticleList whose articles is an empty list, because the
        // list is always assigned.
        for (i in 0 until json.length()) {
            val item = json.optJSONObject(i)
            if (item != null) {
                val article = Article()
                // Keys land on Article properties with different names, for example sign_id into
                // status and uncheck_icon into link; the two integers default to 0 when missing.
                article.id = item.optInt("planets_id")
                article.status = item.optInt("sign_id")
                article.summary = item.optString("title")
                article.content = item.optString("content")
                article.image = item.optString("explain")
                article.name = item.optString("name")
                article.cover = item.optString("check_icon")
                article.link = item.optString("uncheck_icon")
                list.add(article)
            }
        }
        listData.articles = list
        return listData
    }
}
