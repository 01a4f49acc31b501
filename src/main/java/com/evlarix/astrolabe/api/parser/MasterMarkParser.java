/*
 * Reads one page of reviews from the "items" array into MasterInfo.MarksItem objects. Each review
 * gets a user, keywords, time, content, service name and id, and the finished list is attached as
 * the Mark's marks.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.MasterInfo;
import com.evlarix.astrolabe.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one page of reviews into a Mark whose star and all_mark stay unset. JSONException is not caught and
 * reaches the caller.
 */
public class MasterMarkParser extends ResponseParser<MasterInfo.Mark> {
    @Override
    public MasterInfo.Mark parse(String response) throws JSONException {
        MasterInfo.Mark out = new MasterInfo.Mark();
        JSONObject obj = new JSONObject(response);
        if (obj.has("items")) {
            JSONArray array = obj.optJSONArray("items");
            // A missing, non-array or empty "items" value returns a Mark with marks unset.
            if (array != null && array.length() > 0) {
                ArrayList<MasterInfo.MarksItem> marks = new ArrayList<>();
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject item = array.optJSONObject(i);
                    // One item is added per index even when the element is not an object, so a
                    // three-element array always yields three MarksItems.
                    MasterInfo.MarksItem mark = new MasterInfo.MarksItem();
                    if (item != null) {
                        User user = new User();
                        JSONObject userJson = item.optJSONObject("user");
                        if (userJson != null) {
                            // The reviewer's id is read from "id"; a user is attached only when
                            // the "user" object exists.
                            user.setId(userJson.optInt("id"));
                            user.setName(userJson.optString("nickname"));
                            user.setAvatar(userJson.optString("avatar"));
                            mark.setUser(user);
                        }
                        List<String> keywords = new ArrayList<>();
                        JSONArray keys = item.optJSONArray("keywords");
                        // Keywords are attached only when the array is present, so a review
                        // without them keeps its keywords unset.
                        if (keys != null) {
                            for (int j = 0; j < keys.length(); ++j) {
                                keywords.add(keys.optString(j));
                            }
                            mark.setKeywords(keywords);
                        }
                        mark.setMark_time(item.optString("mark_time"));
                        mark.setMark_content(item.optString("mark_content"));
                        mark.setService_name(item.optString("service_name"));
                        mark.setId(item.optInt("id"));
                    }
                    marks.add(mark);
                }
                out.setMarks(marks);
            }
        }
        return out;
    }
}
