/*
 * Turns a permission JSON response into a JsPermissionEntity that keeps the raw text and a
 * top-level expiration time. When a methods array is present, each entry becomes one MethodEntity,
 * and an entry without its own expiration takes the top-level one.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.JsPermissionEntity;
import com.evlarix.astrolabe.entity.MethodEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class JsPermissionParser extends ResponseParser<JsPermissionEntity> {
    @Override
    public JsPermissionEntity parse(String content) throws JSONException {
        JsPermissionEntity permissionEntity = new JsPermissionEntity();
        JSONObject jsonObject = new JSONObject(content);
        permissionEntity.setStr(content);
        // optLong yields 0 when expirationTime is absent, so the entity and any method falling
        // back to it then carry 0.
        long time = jsonObject.optLong("expirationTime");
        permissionEntity.setExpirationTime(time);
        JSONArray jsonArray = jsonObject.optJSONArray("methods");
        if (jsonArray != null) {
            ArrayList<MethodEntity> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject( i);
                MethodEntity methodEntity = new MethodEntity();
                methodEntity.setName(object.optString("name"));
                methodEntity.setExpirationTime(object.optLong("expirationTime",0L));
                // A method expiration of 0, whether absent or explicit, is replaced by the
                // top-level value: with a top-level value of 1700, a method value of 0 becomes
                // 1700 and 500 stays 500.
                if (methodEntity.getExpirationTime()==0){
                    methodEntity.setExpirationTime(time);
                }
                // Only the integer 1 enables the warning; a missing field reads as 0.
                methodEntity.setWarnUser(object.optInt("warnUser")==1);
                methodEntity.setWarnMsg(object.optString("warnMessage"));
                list.add(methodEntity);
            }
            permissionEntity.setItems(list);
        }

        return permissionEntity;
    }
}
