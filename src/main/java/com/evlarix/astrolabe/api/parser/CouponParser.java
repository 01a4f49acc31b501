/*
 * Converts a coupon response into a CouponList made of an optional canUseCoupon flag plus one
 * CouponItem per "items" element, each built by parseCoupon.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.parser.CouponList;
import com.evlarix.astrolabe.entity.CouponItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponParser extends JsonParser<CouponList> {
    public CouponItem parseCoupon(JSONObject obj) {
        CouponItem item = new CouponItem();
        // A null object yields an empty CouponItem rather than null, so a non-object array element
        // still takes a slot and list positions match the JSON array.
        if (obj == null) return item;
        item.setId(obj.optInt("id"));
        item.setName(obj.optString("name"));
        // expired_at is kept as the raw string, and "description" is stored as the scope.
        item.setExpireOn(obj.optString("expired_at"));
        item.setScope(obj.optString("description"));
        item.setUri(obj.optString("uri"));
        return item;
    }

    public CouponList parse(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        CouponList list = new CouponList();
        // enabled is set only when the key exists, and it is true only for the value 1.
        if (obj.has("canUseCoupon")) {
            list.setEnabled(obj.optInt("canUseCoupon") == 1);
        }
        JSONArray array = obj.optJSONArray("items");
        // An absent "items" leaves the coupons unset, while an empty array sets an empty list.
        if (array != null) {
            ArrayList<CouponItem> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                items.add(parseCoupon(array.optJSONObject(i)));
            }
            list.setCoupons(items);
        }
        return list;
    }
}
