/*
 * Builds a UserLabelList of label groups. Each object in items becomes a UserLabelEntity with a
 * name and the string values of its data array.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.UserLabelList;
import com.evlarix.astrolabe.entity.UserLabelEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLabelListParser extends ResponseParser<UserLabelList> {
    @Override
    public UserLabelList parse(String resp) throws JSONException {
        UserLabelList labelList = new UserLabelList();
        JSONObject jsonObject = new JSONObject(resp);
        if (jsonObject.has("items")) {
            JSONArray array = jsonObject.optJSONArray("items");
            // An empty items array leaves labels unset, the same as a missing key.
            if (array != null && array.length() > 0) {
                ArrayList<UserLabelEntity> stringArrayList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    UserLabelEntity entity = new UserLabelEntity();
                    entity.setName(object.optString("name"));
                    JSONArray data = object.optJSONArray("data");
                    // A group with an empty or missing data array is still added, with its data
                    // left unset.
                    if (data != null && data.length() > 0) {
                        ArrayList<String> strings = new ArrayList<>();
                        for (int j = 0; j < data.length(); j++) {
                            // Values are kept as they are, including empty strings, unlike
                            // PersonParser, which drops empty labels.
                            strings.add(data.optString(j));
                        }
                        entity.setData(strings);
                    }
                    stringArrayList.add(entity);
                }
                labelList.setLabels(stringArrayList);
            }
        }
        return labelList;
    }
}
