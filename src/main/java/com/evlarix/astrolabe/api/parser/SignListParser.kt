package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.ArticleList
import com.evlarix.astrolabe.api.ArticleList.Article
import j.b.a_2
import j.b.b_2

class SignListParser : ResponseParser<ArticleList>() {

    @Throws(b_2::class)
    override fun parse(raw: String): ArticleList {
        val listData = ArticleList()
        // The root is parsed with a_2 rather than c_2 and iterated by index.
        val json = a_2(raw)
        val list = ArrayList<Article>()
        for (i in 0 until json.j()) {
            val item = json.q(i)
            if (item != null) {
                val article = Article()
                // Keys map to setters by position, not by name. sign_id goes to status, explain to
                // image, check_icon to cover and uncheck_icon to link.
                article.setId(item.u("planets_id"))
                article.setStatus(item.u("sign_id"))
                article.setSummary(item.A("title"))
                article.setContent(item.A("content"))
                article.setImage(item.A("explain"))
                article.setName(item.A("name"))
                article.setCover(item.A("check_icon"))
                article.setLink(item.A("uncheck_icon"))
                list.add(article)
            }
        }
        listData.setArticles(list)
        return listData
    }
}
