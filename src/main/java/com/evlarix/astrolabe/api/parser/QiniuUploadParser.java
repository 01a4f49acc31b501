package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.QiniuUploadResp;

import j.b.b_2;
import j.b.c_2;

/**
 * Every field is read from the top level of the response. Unlike DiceDetailParser, no tid is set
 * on the result.
 */
public class QiniuUploadParser extends ResponseParser<QiniuUploadResp> {
    @Override
    public QiniuUploadResp parse(String response) throws b_2 {
        QiniuUploadResp resp = new QiniuUploadResp();
        c_2 obj = new c_2(response);
        resp.setBaseUrl(obj.A("base_url"));
        resp.setKey(obj.A("key"));
        resp.setUrl(obj.A("url"));
        resp.setWidth(obj.u("width"));
        resp.setHeight(obj.u("height"));
        resp.setPath(obj.A("path"));
        resp.setOrientation(obj.A("orientation"));
        return resp;
    }
}
