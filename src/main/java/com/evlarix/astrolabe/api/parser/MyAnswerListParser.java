/*
 * Turns a JSON object response into a GenericList of MasterMyAnswerItem, one per element of the
 * root "items" array. Each item carries service name, price, timing, uri, status, order id, accid
 * and an optional user. Parse errors are swallowed, so the method returns whatever it built before
 * the failure.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.GenericList;
import com.evlarix.astrolabe.entity.MasterMyAnswerItem;
import com.evlarix.astrolabe.entity.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAnswerListParser extends ResponseParser<GenericList<MasterMyAnswerItem>> {
    private String logTag = MyAnswerListParser.class.getName();
    @Override
    public GenericList<MasterMyAnswerItem> parse(String response) throws JSONException {
        // Created before the try, so the caller always gets a list. It is empty when "items" is
        // missing or the response is not valid JSON.
        GenericList<MasterMyAnswerItem> result = new GenericList();
        // Any JSONException raised below is caught here, so the items added before it are kept and returned
        // and the call does not fail.
        try {
            JSONObject json = new JSONObject(response);
            JSONArray items = json.optJSONArray("items");
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    MasterMyAnswerItem orderItem = new MasterMyAnswerItem();
                    JSONObject userObj = item.optJSONObject("user");
                    if (userObj != null) {
                        User user = new User();
                        user.setName(userObj.optString("nickname"));
                        user.setAvatar(userObj.optString("avatar"));
                        // The user id is read from "user_id" here, not from "id".
                        user.setId(userObj.optInt("user_id"));
                        orderItem.setUser(user);
                    }
                    orderItem.setSer_name(item.optString("ser_name"));
                    // Read as an int with no scaling, and optInt truncates a fractional number, so
                    // 19.9 becomes 19.
                    orderItem.setPrice(item.optInt("price"));
                    orderItem.setCreated_at(item.optString("created_at"));
                    orderItem.setEnd_time(item.optInt("end_time"));
                    orderItem.setUri(item.optString("uri"));
                    orderItem.setStatus(item.optInt("status"));
                    orderItem.setOrder_id(item.optInt("order_id"));
                    orderItem.setAccid(item.optString("accid"));
                    result.addItem(orderItem);
                }
            }
        } catch (JSONException je) {
            je.getMessage();
        }
        return result;
    }
}
