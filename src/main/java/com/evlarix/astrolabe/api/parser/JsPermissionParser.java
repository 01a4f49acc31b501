package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.JsPermissionEntity;
import com.evlarix.astrolabe.entity.MethodEntity;

import j.b.a_2;
import j.b.b_2;
import j.b.c_2;

import java.util.ArrayList;

public class JsPermissionParser extends ResponseParser<JsPermissionEntity> {
    @Override
    public JsPermissionEntity parse(String content) throws b_2 {
        JsPermissionEntity permissionEntity = new JsPermissionEntity();
        c_2 jsonObject = new c_2(content);
        // The raw body is kept alongside the parsed fields.
        permissionEntity.setStr(content);
        long time = jsonObject.y("expirationTime");
        permissionEntity.setExpirationTime(time);
        a_2 jsonArray = jsonObject.w("methods");
        if (jsonArray != null) {
            ArrayList<MethodEntity> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.j(); i++) {
                c_2 object = jsonArray.q( i);
                MethodEntity methodEntity = new MethodEntity();
                methodEntity.setName(object.A("name"));
                // A method whose expirationTime is 0 inherits the top-level one. With a top-level
                // 900, a method value of 0 becomes 900, while 500 stays 500.
                methodEntity.setExpirationTime(object.z("expirationTime",0L));
                if (methodEntity.getExpirationTime()==0){
                    methodEntity.setExpirationTime(time);
                }
                // Only a warnUser of 1 turns the warning on.
                methodEntity.setWarnUser(object.u("warnUser")==1);
                methodEntity.setWarnMsg(object.A("warnMessage"));
                list.add(methodEntity);
            }
            permissionEntity.setItems(list);
        }

        return permissionEntity;
    }
}
