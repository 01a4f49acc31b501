/*
 * Reads the items array of a JSON object into ProductListData, producing one ProductItem per
 * object element.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.ProductListData
import org.json.JSONArray
import org.json.JSONObject

/**
 * 聊天用户列表解析器
 */
class ChatUserListParser : ResponseParser<ProductListData>() {
    override fun parse(response: String): ProductListData {
        val result = ProductListData()
        val json = JSONObject(response)
        // A missing items array is replaced by an empty one, so result.items becomes an empty list
        // rather than staying unset.
        val array = json.optJSONArray("items") ?: JSONArray()

        val list = ArrayList<ProductListData.ProductItem>()
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            list.add(ProductListData.ProductItem().apply {
                // Fields are reused for other data: title holds avatar, subtitle holds uri, and
                // count holds the is_chatting integer.
                title = item.optString("avatar")
                id = item.optInt("user_id")
                subtitle = item.optString("uri")
                count = item.optInt("is_chatting")
            })
        }

        result.items = list
        return result
    }
}
