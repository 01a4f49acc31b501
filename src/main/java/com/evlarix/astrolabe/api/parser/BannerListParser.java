/*
 * Reads the "items" array of a banner response into a BannerResult. A score comes from the first
 * item's "hw_rate", and each item becomes a BannerEntity. Show-once banners are dropped when
 * PreferenceHelper reports their id as ignored.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.BannerResult;
import com.evlarix.astrolabe.entity.BannerEntity;
import com.evlarix.astrolabe.utils.PreferenceHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerListParser extends JsonParser<BannerResult> {
    public BannerResult parse(String json) throws JSONException {
        BannerResult result = new BannerResult();
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.has("items")) {
            JSONArray jsonArray = jsonObject.optJSONArray("items");
            // If "items" is missing, not an array or empty, neither the banners nor the score is
            // set.
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<BannerEntity> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    // Only the first element's hw_rate is read; optDouble yields NaN when it is
                    // absent.
                    if (i == 0) {
                        result.setScore(object.optDouble("hw_rate"));
                    }
                    BannerEntity bannerEntity = new BannerEntity();
                    bannerEntity.setId(object.optInt("id"));
                    bannerEntity.setUri(object.optString("uri"));
                    bannerEntity.setImgLarge(object.optString("img_url"));
                    bannerEntity.setShowOne(object.optInt("show_one") == 1);
                    // A banner is kept unless it is both show-once and ignored. For example, id 7
                    // with show_one 1 is dropped when isBannerIgnored("7") is true. Because of the
                    // short-circuit, the preference is checked only for show-once banners.
                    if (!bannerEntity.isShowOne() || !PreferenceHelper.isBannerIgnored(String.valueOf(bannerEntity.getId()))) {
                        list.add(bannerEntity);
                    }
                }
                result.setBanners(list);
            }
        }

        return result;
    }
}
