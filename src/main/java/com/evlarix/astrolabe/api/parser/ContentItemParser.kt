/*
 * Parses a JSON object whose items array holds titled groups of strings into an OptionGroupList,
 * with one OptionGroup per object element.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.OptionGroupList
import com.evlarix.astrolabe.api.OptionGroupList.OptionGroup
import org.json.JSONException
import org.json.JSONObject

class ContentItemParser : ResponseParser<OptionGroupList>() {

    @Throws(JSONException::class)
    override fun parse(raw: String): OptionGroupList {
        val listData = OptionGroupList()
        val json = JSONObject(raw)
        // Without an items key, or when items is not an array, the OptionGroupList is returned
        // with groups never assigned.
        if (json.has("items")) {
            val items = json.optJSONArray("items")
            if (items != null) {
                val groups = ArrayList<OptionGroup>()
                for (i in 0 until items.length()) {
                    val item = items.optJSONObject(i)
                    if (item != null) {
                        val group = OptionGroup()
                        group.name = item.optString("title")
                        // A group whose content is missing is still added with only its name set;
                        // for example {"title":"A"} yields a group named A with values never
                        // assigned.
                        val options = item.optJSONArray("content")
                        if (options != null) {
                            val values = ArrayList<String>()
                            for (code in 0 until options.length()) {
                                // optString converts each element to text, so numbers in content
                                // become strings.
                                values.add(options.optString(code))
                            }
                            group.values = values
                        }
                        groups.add(group)
                    }
                }
                listData.groups = groups
            }
        }
        return listData
    }
}
