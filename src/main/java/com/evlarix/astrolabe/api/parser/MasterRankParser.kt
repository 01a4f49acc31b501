/*
 * Converts a ranking response into a NewMasterRankList holding two lists. The first, current, is a
 * set of tabs, each holding ranked expert entries with nested evaluations and left/right actions.
 * The second, last_week, has one entry per tab with a user. Parse reads both arrays from one JSON
 * object and hands each to its own method, and both methods return an empty list when their array
 * is missing. Non-object elements are handled differently at each nesting level, so result sizes
 * need not match the JSON array sizes.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.entity.NewMasterRankList
import org.json.JSONArray
import org.json.JSONObject

class MasterRankParser :ResponseParser<NewMasterRankList>(){
    override fun parse(response: String): NewMasterRankList {
        var body= NewMasterRankList()
        var obj=JSONObject(response)
        body.setCurrent(parseCurrent(obj.optJSONArray("current")))
        // The cast succeeds because parseLastWeek builds and returns an ArrayList on both paths.
        // It only narrows the declared MutableList type for setLast_week.
        body.setLast_week(parseLastWeek(obj.optJSONArray("last_week")) as ArrayList<NewMasterRankList.LastWeekBean>)
        return body
    }
    /**
     * Walks three levels (tab, ranked item, evaluation) with index loops. Every level checks for
     * non-object elements, but the result differs per level.
     */
    fun parseCurrent(jsoncurrent:JSONArray?):MutableList<NewMasterRankList.CurrentBean>{
        val current= ArrayList<NewMasterRankList.CurrentBean>()
        if (jsoncurrent==null){
            return current
        }
        var i=0;
        while (i<jsoncurrent.length()){
            val currentItem=NewMasterRankList.CurrentBean()
            val currentItemObject=jsoncurrent.optJSONObject(i)
            // A non-object tab element still yields a CurrentBean, which is added with no fields
            // set and no items list.
            if (currentItemObject!=null){
                currentItem.setTab_name(currentItemObject.optString("tab_name"))
                currentItem.set_default(currentItemObject.optInt("is_default"))
                val items=currentItemObject.optJSONArray("items")
                val item=ArrayList<NewMasterRankList.CurrentBean.ItemsBean>()
                // A tab object without items still gets an empty list passed to setItems.
                if (items!=null){
                    var j=0
                    while (j<items.length()){
                        val itemObject=items.optJSONObject(j)
                        val itemsBean=NewMasterRankList.CurrentBean.ItemsBean()
                        // A non-object ranked item is dropped, because only beans built from an
                        // object reach item.add. For items [obj, null, obj], the tab ends up with
                        // two entries.
                        if (itemObject!=null){
                            itemsBean.setRank(itemObject.optInt("rank"))
                            itemsBean.setAvatar(itemObject.optString("avatar"))
                            itemsBean.setNickname(itemObject.optString("nickname"))
                            itemsBean.setExpert_id(itemObject.optInt("expert_id"))
                            itemsBean.set_follow(itemObject.optInt("is_follow"))
                            itemsBean.setGood_evaluate_count(itemObject.optInt("good_evaluate_count"))
                            itemsBean.setChat_time(itemObject.optInt("chat_time"))
                            //evaluate
                            val evaluates=itemObject.optJSONArray("evaluates")
                            val evaluate=ArrayList<NewMasterRankList.CurrentBean.ItemsBean.evaluatesBean>()
                            // Evaluations keep one bean per array element, including empty beans
                            // for non-object elements. SetEvaluates is called only when the
                            // evaluates array exists.
                            if (evaluates!=null){
                                var k=0;
                                while (k<evaluates.length()){
                                    val evaluateObject=evaluates.optJSONObject(k)
                                    val evaluateBean=NewMasterRankList.CurrentBean.ItemsBean.evaluatesBean()
                                    if (evaluateObject!=null){
                                        evaluateBean.setAvatar(evaluateObject.optString("avatar"))
                                        evaluateBean.setContent(evaluateObject.optString("content"))
                                        evaluateBean.setUid(evaluateObject.optInt("uid"))
                                    }
                                    evaluate.add(evaluateBean)
                                    k++
                                }
                                itemsBean.setEvaluates(evaluate)
                            }

                            val actions=itemObject.optJSONObject("actions")
                            // Left and right beans are attached only when actions is present. In
                            // that case both are set even if their own object is missing, leaving
                            // an empty bean with no name or uri.
                            if (actions!=null){
                                val left=actions.optJSONObject("left")
                                val right=actions.optJSONObject("right")
                                val leftBean=NewMasterRankList.CurrentBean.ItemsBean.LeftBean()
                                val rightBean=NewMasterRankList.CurrentBean.ItemsBean.RightBean()
                                if (left!=null){
                                    leftBean.setName(left.optString("name"))
                                    leftBean.setUri(left.optString("uri"))
                                }
                                itemsBean.setLeft(leftBean)
                                if (right!=null){
                                    rightBean.setName(right.optString("name"))
                                    rightBean.setUri(right.optString("uri"))
                                }
                                itemsBean.setRight(rightBean)
                            }
                            item.add(itemsBean)
                        }
                        j++
                    }
                }
                currentItem.setItems(item)
            }
            current.add(currentItem)
            i++
        }
        return current
    }
    /**
     * Uses the same handling as the tab level of parseCurrent: a non-object element still adds an
     * empty LastWeekBean.
     */
    private fun parseLastWeek(jsonLastWeek: JSONArray?): MutableList<NewMasterRankList.LastWeekBean> {
        val lastWeek = ArrayList<NewMasterRankList.LastWeekBean>()
        if (jsonLastWeek == null) {
            return lastWeek
        }
        var i = 0
        while (i < jsonLastWeek.length()) {
            val weekBean = NewMasterRankList.LastWeekBean()
            val weekObject = jsonLastWeek.optJSONObject(i)
            if (weekObject != null) {
                weekBean.setTab_name(weekObject.optString("tab_name"))
                weekBean.setUri(weekObject.optString("uri"))
                weekBean.set_follow(weekObject.optInt("is_follow"))
                weekBean.set_living(weekObject.optInt("is_living"))
                val userObject = weekObject.optJSONObject("user")
                // The UserBean is attached whenever the week object exists, and it stays empty if
                // user is missing.
                val userBean = NewMasterRankList.LastWeekBean.UserBean()
                if (userObject != null) {
                    userBean.setAvatar(userObject.optString("avatar"))
                    userBean.setNickname(userObject.optString("nickname"))
                    userBean.setUser_id(userObject.optInt("user_id"))
                }
                weekBean.setUser(userBean)
            }
            lastWeek.add(weekBean)
            i++
        }
        return lastWeek
    }
}
