/*
 * Copies an upload response object into a QiniuUploadResp. Missing keys become empty strings or 0.
 * A JSONException from parsing the response text reaches the caller.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.QiniuUploadResp;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuUploadParser extends ResponseParser<QiniuUploadResp> {
    @Override
    public QiniuUploadResp parse(String response) throws JSONException {
        QiniuUploadResp resp = new QiniuUploadResp();
        JSONObject obj = new JSONObject(response);
        resp.setBaseUrl(obj.optString("base_url"));
        resp.setKey(obj.optString("key"));
        resp.setUrl(obj.optString("url"));
        // Width and height are read as ints, 0 when absent.
        resp.setWidth(obj.optInt("width"));
        resp.setHeight(obj.optInt("height"));
        resp.setPath(obj.optString("path"));
        resp.setOrientation(obj.optString("orientation"));
        return resp;
    }
}
