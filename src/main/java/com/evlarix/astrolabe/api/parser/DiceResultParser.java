/*
 * Parses the "result" array of a response into a DiceDetailList of DiceDetailEntity objects. Each
 * entity has text fields, an image held in a QiniuUploadResp and an optional keyword list. Without
 * a "result" key the details are never set.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.DiceDetailList;
import com.evlarix.astrolabe.api.QiniuUploadResp;
import com.evlarix.astrolabe.entity.DiceDetailEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiceResultParser extends JsonParser<DiceDetailList> {

    public DiceDetailList parse(String json) throws JSONException {
        DiceDetailList list = new DiceDetailList();
        JSONObject obj = new JSONObject(json);
        if (obj.has("result")) {
            ArrayList<DiceDetailEntity> details = new ArrayList<DiceDetailEntity>();
            JSONArray array = obj.optJSONArray("result");
            for (int i = 0; i < array.length(); i++) {
                DiceDetailEntity ds = new DiceDetailEntity();
                JSONObject o = array.optJSONObject(i);
                ds.setId(o.optInt("id"));
                ds.setType(o.optInt("type"));
                ds.setName(o.optString("s_name"));
                ds.setContent(o.optString("content"));
                ds.setIcon(o.optString("icon"));
                // The image fields sit flat on the element rather than in a nested object. The tid
                // is copied from the entity id, so setId above must run before this.
                QiniuUploadResp resp = new QiniuUploadResp();
                resp.setTid(ds.getId());
                resp.setUrl(o.optString("url"));
                resp.setWidth(o.optInt("width"));
                resp.setHeight(o.optInt("height"));
                resp.setOrientation(o.optString("orientation"));
                ds.setImage(resp);
                // When "keywords" is present, each element is converted to a string by optString
                // and the strings keep array order. When the key is absent, setKeywords is not
                // called.
                if (o.has("keywords")) {
                    ArrayList<String> keys = new ArrayList<>();
                    JSONArray keywords = o.optJSONArray("keywords");
                    for (int j = 0; j < keywords.length(); j++) {
                        keys.add(keywords.optString(j));
                    }
                    ds.setKeywords(keys);
                }
                details.add(ds);
            }
            list.setDetails(details);

        }
        return list;
    }
}
