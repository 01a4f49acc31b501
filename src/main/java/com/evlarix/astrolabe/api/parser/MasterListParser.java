/*
 * Reads one page of masters from the "items" array into a GenericList of MasterListItem. Each
 * entry gets an optional user, rating, counters, introduction, good_at_fields and price, with
 * org.json defaults for missing keys.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.GenericList;
import com.evlarix.astrolabe.entity.MasterListItem;
import com.evlarix.astrolabe.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one page of masters. JSONException is caught, so parse always returns a GenericList and never null.
 */
public class MasterListParser extends ResponseParser<GenericList<MasterListItem>> {

    private String tag = MasterListParser.class.getName();

    @Override
    public GenericList<MasterListItem> parse(String response) throws JSONException {

        GenericList<MasterListItem> genericList = new GenericList<>();
        try {
            JSONObject obj = new JSONObject(response);
            // The list is attached only after the loop finishes, so a JSONException partway through the
            // array leaves items unset instead of partly filled.
            ArrayList<MasterListItem> masterListItems = new ArrayList<>();

            // A missing or non-array "items" value leaves the GenericList's items unset.
            JSONArray items = obj.optJSONArray("items");
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    MasterListItem listItem = new MasterListItem();

                    JSONObject itemObj = items.optJSONObject(i);
                    // Entries that are not objects are skipped, so the result can be shorter than
                    // the array, for example 2 items from a three-element array holding one
                    // number.
                    if (itemObj == null) {
                        continue;
                    }
                    if (itemObj != null) {
                        User user = new User();
                        JSONObject userObj = itemObj.optJSONObject("user");
                        if (userObj != null) {
                            // The user id comes from "id", unlike MasterInfoParser, which reads
                            // "uid".
                            user.setId(userObj.optInt("id"));
                            user.setName(userObj.optString("nickname"));
                            user.setAvatar(userObj.optString("avatar"));
                            listItem.setUser(user);
                        }
                    }
                    // avg_star is NaN when missing; the remaining counters default to 0.
                    listItem.setAvg_star(itemObj.optDouble("avg_star"));
                    listItem.setIs_choice(itemObj.optInt("is_choice"));
                    listItem.setIntroduce(itemObj.optString("introduce"));
                    listItem.setAnswer_num(itemObj.optInt("answer_num"));
                    listItem.setComment_num(itemObj.optInt("comment_num"));
                    listItem.setComment_num(itemObj.optInt("comment_num"));
                    listItem.setReply_avg(itemObj.optInt("reply_avg"));

                    listItem.setStatus(itemObj.optInt("status"));
                    listItem.setStatus(itemObj.optInt("status"));

                    // good_at_fields is attached only when present as an array; otherwise the
                    // item's field list is not set.
                    JSONArray good_at_fields = itemObj.optJSONArray("good_at_fields");
                    if (good_at_fields != null) {
                        List<String> fields = new ArrayList<>();
                        for (int fieldCount = 0; fieldCount < good_at_fields.length(); fieldCount++) {
                            fields.add(good_at_fields.optString(fieldCount));
                        }
                        listItem.setGood_at_fields(fields);
                    }
                    // Price is taken as an int.
                    listItem.setPrice(itemObj.optInt("price"));

                    masterListItems.add(listItem);
                }
                genericList.setItems(masterListItems);
            }
        } catch (JSONException e) {
            e.getMessage();

        }

        return genericList;
    }
}
