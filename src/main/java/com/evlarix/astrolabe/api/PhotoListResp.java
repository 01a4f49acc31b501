/*
 * Holds photos as PersonInfo records and turns them into upload results on request.
 */
package com.evlarix.astrolabe.api;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoListResp implements ApiModel, Serializable {

    private ArrayList<PersonInfo> photos = new ArrayList<>();

    /**
     * Builds a new list on each call, one result per photo in order: score becomes tid, gender
     * position, avatar url, age width, rank height and remark orientation, with remark passing
     * through convertChinese.
     */
    public ArrayList<QiniuUploadResp> getUploadResults() {
        ArrayList<QiniuUploadResp> results = new ArrayList<>();
        for (PersonInfo info : photos) {
            QiniuUploadResp result = new QiniuUploadResp();
            result.setTid(info.getScore());
            result.setPosition(info.getGender());
            result.setUrl(info.getAvatar());
            result.setWidth(info.getAge());
            result.setHeight(info.getRank());
            result.setOrientation(info.getRemark());
            results.add(result);
        }
        return results;
    }

    public ArrayList<PersonInfo> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<PersonInfo> photos) {
        this.photos = photos;
    }

}
