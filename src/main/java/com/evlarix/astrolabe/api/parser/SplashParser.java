/*
 * Parses the splash-screen JSON into a SplashEntity with an optional recommendation card and an
 * optional featured person. parseSplash drives the work: it maps the "recommend" object itself,
 * delegates its nested "action" to parseShopAction, and hands the "famous" object to
 * parseFamousMan. Both helpers are public and take already-parsed JSONObjects, so they can also be
 * called on their own.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.FamousMan;
import com.evlarix.astrolabe.entity.ShopAction;
import com.evlarix.astrolabe.entity.ShopActionFilter;
import com.evlarix.astrolabe.entity.SplashEntity;
import com.evlarix.astrolabe.entity.SplashRecommendEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashParser extends JsonParser<SplashEntity> {

    /**
     * Maps a person object field by field. Every getter is an opt call, so missing keys give 0 for
     * numbers and never throw. The argument must not be null.
     */
    public FamousMan parseFamousMan(JSONObject json) {
        FamousMan man = new FamousMan();
        man.setId(json.optInt("id"));
        man.setName(json.optString("name"));
        man.setGender(json.optInt("gender"));
        man.setDetail(json.optString("description"));
        man.setYear(json.optInt("birth_y"));
        man.setMonth(json.optInt("birth_m"));
        man.setDay(json.optInt("birth_d"));
        // birth_is_lunar stays an int flag rather than a boolean.
        man.setIsLunar(json.optInt("birth_is_lunar"));
        man.setFame(json.optInt("fame"));
        man.setPush(json.optInt("push"));
        man.setLargePic(json.optString("pic"));
        man.setBrief(json.optString("picbrief"));
        man.setWishContent(json.optString("wish"));
        man.setWeiboNick(json.optString("weiboid"));
        man.setWeiboType(json.optInt("weibotype"));
        man.setForwardId(json.optString("forwardid"));
        man.setPhoto(json.optString("avatar"));
        return man;
    }

    /**
     * Returns null for a null action, otherwise a ShopAction whose filter list is set only when
     * "filters" is an array. Each element of that array is read as an object holding a name/value
     * pair.
     */
    public ShopAction parseShopAction(JSONObject action) {
        if (action == null)
            return null;
        ShopAction shopAction = new ShopAction();
        // The action id is read from the "goodsId" key.
        shopAction.setId(action.optInt("goodsId"));
        shopAction.setType(action.optInt("type"));
        shopAction.setUnitId(action.optInt("unitId"));
        shopAction.setTabName(action.optString("tabName"));
        shopAction.setTabOrder(action.optInt("tabOrder"));
        shopAction.setCate(action.optString("cate"));
        shopAction.setUrl(action.optString("url"));
        JSONArray arr = action.optJSONArray("filters");
        if (arr != null) {
            ArrayList<ShopActionFilter> list = new ArrayList<ShopActionFilter>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject filterJson = arr.optJSONObject(i);
                ShopActionFilter filter = new ShopActionFilter();
                filter.setName(filterJson.optString("name"));
                filter.setValue(filterJson.optString("value"));
                list.add(filter);
            }
            shopAction.setFilters(list);
        }

        return shopAction;
    }

    public SplashEntity parseSplash(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        SplashEntity entity = new SplashEntity();
        // A missing recommend object leaves the entity without a recommendation rather than with
        // an empty one.
        JSONObject re = jo.optJSONObject("recommend");
        if (null != re) {
            SplashRecommendEntity recommendEntity = new SplashRecommendEntity();
            recommendEntity.setTitle(re.optString("title"));
            recommendEntity.setSubTitle(re.optString("subTitle"));
            recommendEntity.setImg(re.optString("img"));
            recommendEntity.setName(re.optString("name"));
            recommendEntity.setLabelOne(re.optString("label1"));
            recommendEntity.setLabelTwo(re.optString("label2"));
            recommendEntity.setUri(re.optString("uri"));
            recommendEntity.setTimes(re.optInt("times"));
            // duration defaults to 3 when the key is absent, whereas times defaults to 0.
            recommendEntity.setDuration(re.optInt("duration", 3));
            recommendEntity.setId(re.optString("id"));
            // A missing ratio becomes NaN through optDouble, not 0.
            recommendEntity.setImgRatio(re.optDouble("img_ratio"));
            recommendEntity.setWidthRatio(re.optDouble("width_ratio"));
            JSONObject action = re.optJSONObject("action");
            if (null != action) {
                recommendEntity.setAction(parseShopAction(action));
            }
            entity.setRecommend(recommendEntity);
        }
        JSONObject famous = jo.optJSONObject("famous");
        if (null != famous) {
            FamousMan man = parseFamousMan(famous);
            // parseFamousMan never returns null, so this check always passes when a famous object
            // is present.
            if (null != man) {
                entity.setMan(man);
            }
        }

        return entity;
    }
}
