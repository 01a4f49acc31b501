package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.DiceDetailResp;
import com.evlarix.astrolabe.api.QiniuUploadResp;
import com.evlarix.astrolabe.entity.DiceDetailEntity;

import java.util.ArrayList;

import j.b.a_2;
import j.b.b_2;
import j.b.c_2;

/**
 * Each "result" entry becomes one DiceDetailEntity, in array order. Without "result" the details
 * stay unset, while an empty array yields an empty list.
 */
public class DiceDetailParser extends ResponseParser<DiceDetailResp> {

    @Override
    public DiceDetailResp parse(String response) throws b_2 {
        DiceDetailResp resp = new DiceDetailResp();
        c_2 obj = new c_2(response);
        if (obj.j("result")) {
            ArrayList<DiceDetailEntity> details = new ArrayList<>();
            a_2 array = obj.w("result");
            for (int i = 0; i < array.j(); ++i) {
                DiceDetailEntity entity = new DiceDetailEntity();
                c_2 item = array.q(i);
                entity.setId(item.u("id"));
                entity.setType(item.u("type"));
                entity.setName(item.A("s_name"));
                entity.setContent(item.A("content"));
                entity.setIcon(item.A("icon"));
                // The image fields sit flat on the same entry as the detail. setId above must run
                // first, because the image's tid copies the entity id.
                QiniuUploadResp image = new QiniuUploadResp();
                image.setTid(entity.getId());
                image.setUrl(item.A("url"));
                image.setWidth(item.u("width"));
                image.setHeight(item.u("height"));
                image.setOrientation(item.A("orientation"));
                entity.setImage(image);
                // Without "keywords" the entity's keywords are never set.
                if (item.j("keywords")) {
                    ArrayList<String> keywords = new ArrayList<>();
                    a_2 ja = item.w("keywords");
                    for (int j = 0; j < ja.j(); ++j) {
                        keywords.add(ja.t(j));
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
