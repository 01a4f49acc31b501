package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.PostTypeList
import com.evlarix.astrolabe.entity.PostTypeEntity
import org.json.JSONObject

class PostTypeParser2 : ResponseParser<PostTypeList?>() {
    /**
     * postTypes is only assigned when the response has an "items" key, so otherwise it keeps the
     * PostTypeList default.
     */
    override fun parse(responseBody: String): PostTypeList {
        val postTypeList = PostTypeList()
        val json = JSONObject(responseBody)
        if (json.has("items")) {
            val itemsArray = json.optJSONArray("items")

            val items = ArrayList<PostTypeEntity>()
            for (i in 0 until itemsArray.length()) {
                val postTypeEntity = PostTypeEntity()
                val jsonObject = itemsArray.optJSONObject(i)
                // Missing "id" or "name" become 0 and "".
                postTypeEntity.id = jsonObject.optInt("id")
                postTypeEntity.category = jsonObject.optString("name")
                items.add(postTypeEntity)
            }
            postTypeList.postTypes = items
        }
        return postTypeList
    }
}
