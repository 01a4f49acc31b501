/*
 * Builds a DiceDetailResp from the "result" array, turning each element into a DiceDetailEntity.
 * Each entity also gets a QiniuUploadResp for its image, which is tagged with the entity's id, and
 * an optional keyword list. A JSONException from the constructor reaches the caller.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.DiceDetailResp;
import com.evlarix.astrolabe.api.QiniuUploadResp;
import com.evlarix.astrolabe.entity.DiceDetailEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiceDetailParser extends ResponseParser<DiceDetailResp> {

    @Override
    public DiceDetailResp parse(String response) throws JSONException {
        DiceDetailResp resp = new DiceDetailResp();
        JSONObject obj = new JSONObject(response);
        // Without a "result" key, details is never set on the response.
        if (obj.has("result")) {
            ArrayList<DiceDetailEntity> details = new ArrayList<>();
            JSONArray array = obj.optJSONArray("result");
            for (int i = 0; i < array.length(); ++i) {
                DiceDetailEntity entity = new DiceDetailEntity();
                JSONObject item = array.optJSONObject(i);
                entity.setId(item.optInt("id"));
                entity.setType(item.optInt("type"));
                entity.setName(item.optString("s_name"));
                entity.setContent(item.optString("content"));
                entity.setIcon(item.optString("icon"));
                QiniuUploadResp image = new QiniuUploadResp();
                // The image's tid comes from the id stored just above, so this line must stay
                // after setId; a missing "id" gives 0 for both.
                image.setTid(entity.getId());
                image.setUrl(item.optString("url"));
                image.setWidth(item.optInt("width"));
                image.setHeight(item.optInt("height"));
                image.setOrientation(item.optString("orientation"));
                entity.setImage(image);
                // Keywords are set only when the key exists; otherwise the entity's keywords are
                // left untouched.
                if (item.has("keywords")) {
                    ArrayList<String> keywords = new ArrayList<>();
                    JSONArray ja = item.optJSONArray("keywords");
                    for (int j = 0; j < ja.length(); ++j) {
                        keywords.add(ja.optString(j));
                    }
                    entity.setKeywords(keywords);
                }
                details.add(entity);
            }
            resp.setDetails(details);
        }
        return resp;
    }
}
