/*
 * Parses a coupon response into a CouponList that is always marked enabled. Each element of the
 * "items" array becomes a CouponItem; missing keys fall back to org.json defaults.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.CouponItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponParser2 extends ResponseParser<CouponList> {
    @Override
    public CouponList parse(String response) throws JSONException {
        CouponList out = new CouponList();
        // Enabled is set before parsing, so a response without usable items still yields an
        // enabled list whose coupons stay unset.
        out.setEnabled(true);
        JSONObject obj = new JSONObject(response);
        if (obj.has("items")) {
            JSONArray array = obj.optJSONArray("items");
            // A missing, non-array or empty "items" value leaves coupons unset rather than setting
            // an empty list.
            if (array != null && array.length() > 0) {
                ArrayList<CouponItem> items = new ArrayList<>();
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject item = array.optJSONObject(i);
                    CouponItem record = new CouponItem();
                    record.setId(item.optInt("id"));
                    record.setName(item.optString("name"));
                    record.setValue(item.optInt("value"));
                    // Only a value of exactly 1 disables the coupon; a missing key reads as 0,
                    // which gives false.
                    record.setDisable(item.optInt("disable") == 1);
                    record.setScope(item.optString("scope"));
                    // optDouble yields NaN when "minCharge" is absent.
                    record.setMiniCharge(item.optDouble("minCharge"));
                    record.setCreateOn(item.optString("valid_at"));
                    record.setExpireOn(item.optString("expired_at"));
                    items.add(record);
                }
                out.setCoupons(items);
            }
        }
        return out;
    }
}
