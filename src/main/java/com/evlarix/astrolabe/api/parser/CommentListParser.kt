/*
 * Builds a CommentList from a JSON body with an "items" array, mapping each entry to a Comment and
 * any nested "optional" array to CommentOption objects. The CommentList is always returned, but
 * its comments list is assigned only when "items" exists.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.CommentList
import org.json.JSONException
import org.json.JSONObject

class CommentListParser : ResponseParser<CommentList>() {

    @Throws(JSONException::class)
    override fun parse(content: String): CommentList {
        val response = CommentList()
        val json = JSONObject(content)
        // Without "items", the comments field is left as CommentList creates it and is not set to
        // an empty list.
        if (!json.has("items")) {
            return response
        }
        val comments = ArrayList<CommentList.Comment>()
        val items = json.optJSONArray("items")
        val len = items.length()
        if (len > 0) {
            for (i in 0 until len) {
                // Entries that are not JSON objects are skipped, so the output can be shorter than
                // the array.
                val obj = items.optJSONObject(i) ?: continue
                val comment = CommentList.Comment()
                // The server fields map crosswise: "content" becomes subtitle and "date" becomes
                // title.
                comment.subtitle = obj.optString("content")
                comment.title = obj.optString("date")
                comment.imageUrl = obj.optString("avatar")
                comment.name = obj.optString("nickname")
                comment.url = obj.optString("uri")

                val optionalArray = obj.optJSONArray("optional")
                // When "optional" is absent, the comment's optional field is not assigned; when it
                // is present but empty, it gets an empty list.
                if (optionalArray != null) {
                    val optionals = ArrayList<CommentList.Comment.CommentOption>()
                    val optionalLen = optionalArray.length()
                    if (optionalLen > 0) {
                        for (j in 0 until optionalLen) {
                            val optionalObj = optionalArray.optJSONObject(j) ?: continue
                            val option = CommentList.Comment.CommentOption()
                            option.text = optionalObj.optString("text")
                            option.uri = optionalObj.optString("uri")
                            option.type = optionalObj.optInt("type")
                            option.id = optionalObj.optInt("link_id")
                            option.name = optionalObj.optString("link_str")
                            optionals.add(option)
                        }
                    }
                    comment.optional = optionals
                }

                comments.add(comment)
            }
        }
        response.comments = comments

        return response
    }
}
