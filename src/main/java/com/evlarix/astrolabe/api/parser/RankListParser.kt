/*
 * Builds a NewMasterRankList from two arrays. current holds tabs whose ranked expert items carry
 * evaluations and left/right actions, and last_week holds tabs that each have one user. parse
 * calls parseCurrent and parseLastWeek, and each returns an empty list when its array is missing.
 * Non-object elements at the tab and evaluation levels still add a default bean, so those lists
 * match the JSON array lengths, while non-object ranked items are dropped.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.entity.NewMasterRankList
import org.json.JSONArray
import org.json.JSONObject

class RankListParser : JsonParser<NewMasterRankList>() {
    /**
     * For each element, fills the tab fields and the nested user; the UserBean is created even
     * when user is missing, so every object element ends up with a non-null user holding default
     * values.
     */
    private fun parseLastWeek(lastWeek: JSONArray?): List<NewMasterRankList.LastWeekBean> {
        val all = ArrayList<NewMasterRankList.LastWeekBean>()

        if (lastWeek == null) {
            return all
        }
        for (i in 0 until lastWeek.length()) {

            val data = lastWeek.optJSONObject(i)
            val item = NewMasterRankList.LastWeekBean()

            if (data != null) {
                item.tab_name = data.optString("tab_name")
                item.uri = data.optString("uri")
                item.is_follow = data.optInt("is_follow")
                item.is_living = data.optInt("is_living")

                val users = data.optJSONObject("user")

                val user = NewMasterRankList.LastWeekBean.UserBean()

                if (users != null) {
                    user.avatar = users.optString("avatar")
                    user.nickname = users.optString("nickname")
                    user.user_id = users.optInt("user_id")
                }

                item.user = user
            }


            all.add(item)

        }
        return all

    }

    fun parse(s: String?): NewMasterRankList {
        val response = NewMasterRankList()

        val data = JSONObject(s)

        // Both calls take optJSONArray results, which are null for missing keys and handled by the
        // helpers.
        response.current = parseCurrent(data.optJSONArray("current"))
        // parseLastWeek declares List but always builds an ArrayList, so this cast holds.
        response.last_week = parseLastWeek(data.optJSONArray("last_week")) as ArrayList<NewMasterRankList.LastWeekBean>


        return response
    }

    /**
     * Walks tabs, then their ranked items, then each item's evaluations and actions, building one
     * CurrentBean per array element.
     */
    fun parseCurrent(current: JSONArray?): List<NewMasterRankList.CurrentBean> {
        val all = ArrayList<NewMasterRankList.CurrentBean>()
        if (current == null) {
            return all
        }
        for (i in 0 until current.length()) {

            val data = current.optJSONObject(i)
            val item = NewMasterRankList.CurrentBean()

            if (data != null) {
                item.tab_name = data.optString("tab_name")
                item.is_default = data.optInt("is_default")
                val items = data.optJSONArray("items")
                // childs is created per tab and assigned below even when items is missing, so
                // every object tab gets a list, possibly empty.
                val childs = ArrayList<NewMasterRankList.CurrentBean.ItemsBean>()


                if (items != null) {
                    for (i in 0 until items.length()) {

                        val datas = items.optJSONObject(i)
                        val itemsNew = NewMasterRankList.CurrentBean.ItemsBean()

                        // Ranked items that are not objects are not added, unlike tabs and
                        // evaluations.
                        if (datas != null) {
                            itemsNew.rank = datas.optInt("rank")
                            itemsNew.avatar = datas.optString("avatar")
                            itemsNew.nickname = datas.optString("nickname")
                            itemsNew.expert_id = datas.optInt("expert_id")
                            itemsNew.is_follow = datas.optInt("is_follow")
                            itemsNew.good_evaluate_count = datas.optInt("good_evaluate_count")
                            itemsNew.chat_time = datas.optInt("chat_time")

                            val eval = datas.optJSONArray("evaluates")

                            val childsEval = ArrayList<NewMasterRankList.CurrentBean.ItemsBean.evaluatesBean>()
                            // evaluates is set only when the array exists: a missing key leaves
                            // the field at its default, while an empty array gives an empty list.
                            if (eval != null) {

                                for (i in 0 until eval.length()) {
                                    val evaluateJson = eval.optJSONObject(i)
                                    val user = NewMasterRankList.CurrentBean.ItemsBean.evaluatesBean()

                                    if (evaluateJson != null) {
                                        user.avatar = evaluateJson.optString("avatar")
                                        user.content = evaluateJson.optString("content")
                                        user.uid = evaluateJson.optInt("uid")
                                    }
                                    childsEval.add(user)
                                }
                                itemsNew.evaluates = childsEval
                            }
                            val actionsJson = datas.optJSONObject("actions")
                            // When actions exists, both left and right beans are always assigned,
                            // with default names and uris if either side is missing; without
                            // actions, both fields stay unset.
                            if (actionsJson != null) {
                                val left = actionsJson.optJSONObject("left")
                                val right = actionsJson.optJSONObject("right")

                                var leftBean = NewMasterRankList.CurrentBean.ItemsBean.LeftBean()
                                var rightBean = NewMasterRankList.CurrentBean.ItemsBean.RightBean()
                                if (left != null) {
                                    leftBean.name = left.optString("name")
                                    leftBean.uri = left.optString("uri")
                                }

                                itemsNew.left = leftBean

                                if (right != null) {
                                    rightBean.name = right.optString("name")
                                    rightBean.uri = right.optString("uri")
                                }
                                itemsNew.right = rightBean
                            }

                            childs.add(itemsNew)
                        }
                    }

                }
                // Runs only for object tabs; a non-object tab keeps its default items.
                item.items = childs

            }
            all.add(item)
        }

        return all
    }
}
