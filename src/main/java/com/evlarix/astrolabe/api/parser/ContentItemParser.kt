package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.OptionGroupList
import com.evlarix.astrolabe.api.OptionGroupList.OptionGroup
import j.b.b_2
import j.b.c_2

class ContentItemParser : ResponseParser<OptionGroupList>() {

    /**
     * Groups are set only when the items key is present and non-null. Otherwise the returned list
     * carries no groups.
     */
    @Throws(b_2::class)
    override fun parse(raw: String): OptionGroupList {
        val listData = OptionGroupList()
        val json = c_2(raw)
        if (json.j("items")) {
            val items = json.w("items")
            if (items != null) {
                val groups = ArrayList<OptionGroup>()
                for (i in 0 until items.j()) {
                    val item = items.q(i)
                    if (item != null) {
                        val group = OptionGroup()
                        group.setName(item.A("title"))
                        val options = item.w("content")
                        // A group without content is still added, with its values left unset
                        // rather than set to an empty list.
                        if (options != null) {
                            val values = ArrayList<String>()
                            for (code in 0 until options.j()) {
                                // Values keep the array order, and entries are added without a
                                // null check.
                                values.add(options.t(code))
                            }
                            group.setValues(values)
                        }
                        groups.add(group)
                    }
                }
                listData.setGroups(groups)
            }
        }
        return listData
    }
}
