/*
 * Parses a JSON response into a ProfessionList, reading each object in the top-level "items" array
 * into a ProfessionEntity with a name, an image and an optional list of strings taken from its
 * "data" array. Entities keep the order of the array.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.ProfessionList;
import com.evlarix.astrolabe.entity.ProfessionEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class ProfessionParser extends ResponseParser<ProfessionList> {

    @Override
    public ProfessionList parse(String json) throws JSONException {
        ProfessionList professionList = new ProfessionList();
        JSONObject object = new JSONObject(json);
        if (object.has("items")) {
            JSONArray items = object.optJSONArray("items");
            // When "items" is missing, not an array or empty, setProfessions is never called, so
            // the ProfessionList keeps whatever it holds on construction.
            if (items != null && items.length() > 0) {
                ArrayList<ProfessionEntity> prosList = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    ProfessionEntity entity = new ProfessionEntity();
                    JSONObject pro = items.optJSONObject(i);
                    // optString returns an empty string for a missing key, so absent names or
                    // images become "" rather than null.
                    entity.setName(pro.optString("name"));
                    entity.setImage(pro.optString("image"));
                    if (pro.has("data")) {
                        JSONArray dataArray = pro.optJSONArray("data");
                        // An absent or empty "data" array leaves setDatas uncalled rather than
                        // setting an empty list.
                        if (dataArray != null && dataArray.length() > 0) {
                            ArrayList<String> datas = new ArrayList<>();
                            for (int j = 0; j < dataArray.length(); j++) {
                                // optString returns the text form of a non-string entry, so a
                                // number 5 becomes "5".
                                datas.add(dataArray.optString(j));
                            }
                            entity.setDatas(datas);
                        }
                    }
                    prosList.add(entity);
                }
                professionList.setProfessions(prosList);
            }
        }
        return professionList;
    }
}
