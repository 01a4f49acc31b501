/*
 * Stores a post being composed as a LitePal row: text, price and coupon fields, int flags, a list
 * of uploaded images, optional video data and a sign used as its lookup key. mySave writes each
 * image record first, then stamps this entity's sign from hashCode and saves it. myDel deletes the
 * image rows and then the post row by those same signs, so a post removed with myDel must first
 * have gone through mySave. setImages measures images that have no size before storing the list,
 * and getImgs turns that list into URLs.
 */
package com.evlarix.astrolabe.entity;

import android.graphics.BitmapFactory;

import com.evlarix.astrolabe.api.QiniuUploadResp;

import java.io.Serializable;
import java.util.ArrayList;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * 发帖保存的实体类
 */
public class ForumEntity extends LitePalSupport implements Serializable {
    private String post_alias;

    private String circleId;
    private String title;
    private String content;
    private String location;
    private String price;
    private String code;
    private String couponId;
    /**
     * isListen and isCharge start at 1 rather than Java's default 0, so a new entity reports 1 for
     * both until a setter changes them, while isAnonymous starts at 0.
     */
    private int isListen = 1;
    private int isCharge = 1;
    private int isAnonymous;

    private String video;
    /**
     * Starts as an empty list so getImgs, mySave and myDel can iterate it on a fresh entity;
     * setImages is the only path shown that replaces it.
     */
    private ArrayList<QiniuUploadResp> images = new ArrayList<>();
    private String videoUri;

    private long videoMins;

    private QiniuUploadResp videoSnap;
    private String r;

    private String ticket;
    private String questionPostId;
    private String pefectId;
    private String astroSetting;
    private String pushFate;
    private String linkDate;
    private String fromSrc;
    private int type;
    private int postType;
    private String explain;//帖子说明
    private int astroType;

    /**
     * Stays null until setSign runs inside mySave; myDel then uses it as the delete key for this
     * post's row.
     */
    private String sign;

    public String getPost_alias() {
        return post_alias;
    }

    public String getCircleId() {
        return circleId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLocation() {
        return location;
    }

    public String getPrice() {
        return price;
    }

    public String getCode() {
        return code;
    }

    public String getCouponId() {
        return couponId;
    }

    public int getIsListen() {
        return isListen;
    }

    public int getIsCharge() {
        return isCharge;
    }

    public String getVideo() {
        return video;
    }

    public ArrayList<QiniuUploadResp> getImages() {
        return images;
    }

    /**
     * Fills in missing sizes before storing the list. An entry is measured only when both width
     * and height are 0, so an entry with width 0 and height 800 is left as is. The argument must
     * not be null, because the loop walks it before the assignment, and the same list object is
     * kept rather than copied.
     */
    public void setImages(ArrayList<QiniuUploadResp> images) {
        for (QiniuUploadResp p : images) {
            if (p.getWidth() == 0 && p.getHeight() == 0) {
                //读取图片宽度方法//
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds-only decoding reads the image header and fills outWidth and outHeight
                // without allocating pixels, so the decode result is ignored. The URL is read as a
                // local file path, and if decoding fails the platform reports -1 for both sizes,
                // which are then stored.
                options.inJustDecodeBounds = true;
                // 返回为空
                BitmapFactory.decodeFile(p.getUrl(), options);
                // 原始图片尺寸
                p.setWidth(options.outWidth);
                p.setHeight(options.outHeight);
            }
        }
        this.images = images;
    }

    /**
     * Builds a new list of image URLs in list order, so changes to it do not touch images; with no
     * images it returns an empty list.
     */
    public ArrayList<String> getImgs() {
        ArrayList<String> imgs = new ArrayList<>();
        for (QiniuUploadResp resp : images) {
            imgs.add(resp.getUrl());
        }
        return imgs;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public long getVideoMins() {
        return videoMins;
    }

    public QiniuUploadResp getVideoSnap() {
        return videoSnap;
    }

    public String getR() {
        return r;
    }

    public String getTicket() {
        return ticket;
    }

    public String getQuestionPostId() {
        return questionPostId;
    }

    public String getPefectId() {
        return pefectId;
    }

    public String getAstroSetting() {
        return astroSetting;
    }

    public String getPushFate() {
        return pushFate;
    }

    public String getLinkDate() {
        return linkDate;
    }

    public String getFromSrc() {
        return fromSrc;
    }

    public String getQuestionOperator() {
        return questionOperator;
    }

    public int getPostType() {
        return postType;
    }

    public String getExplain() {
        return explain;
    }

    public int getAstroType() {
        return astroType;
    }

    private String questionOperator;

    public void setPost_alias(String post_alias) {
        this.post_alias = post_alias;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setIsListen(int isListen) {
        this.isListen = isListen;
    }

    public void setIsCharge(int isCharge) {
        this.isCharge = isCharge;
    }

    public void setVideo(String video) {
        this.video = video;
    }


    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public void setVideoMins(long videoMins) {
        this.videoMins = videoMins;
    }

    public void setVideoSnap(QiniuUploadResp videoSnap) {
        this.videoSnap = videoSnap;
    }

    public void setR(String r) {
        this.r = r;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setQuestionPostId(String questionPostId) {
        this.questionPostId = questionPostId;
    }

    public void setPefectId(String pefectId) {
        this.pefectId = pefectId;
    }

    public void setAstroSetting(String astroSetting) {
        this.astroSetting = astroSetting;
    }

    public void setPushFate(String pushFate) {
        this.pushFate = pushFate;
    }

    public void setLinkDate(String linkDate) {
        this.linkDate = linkDate;
    }

    public void setFromSrc(String fromSrc) {
        this.fromSrc = fromSrc;
    }

    public void setQuestionOperator(String questionOperator) {
        this.questionOperator = questionOperator;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setAstroType(int astroType) {
        this.astroType = astroType;
    }

    /**
     * Derives the sign from this object's hashCode at the moment of the call; mySave calls it just
     * before save, so the stored sign is whatever hashCode returns then.
     */
    public void setSign() {
        this.sign = String.valueOf(this.hashCode());
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getIsAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(int isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    // 删除时按保存时写入的 sign 查找图片与帖子记录
    public void myDel() {
        // Image rows go first, each matched by its own entry's sign. This depends on the in-memory
        // images list still holding the entries that mySave stored, since no query is made to find
        // them.
        if (this.images != null && this.images.size() > 0) {
            for (QiniuUploadResp resp : images) {
                LitePal.deleteAll(QiniuUploadResp.class, "sign=?", resp.getSign());
            }
        }
        LitePal.deleteAll(ForumEntity.class, "sign=?", getSign());
    }

    public void mySave() {
        // Each image gets its sign before it is saved, so every image row carries the value myDel
        // matches later; a null or empty list skips straight to the post.
        if (this.images != null && this.images.size() > 0) {
            for (QiniuUploadResp resp : images) {
                resp.setSign();
                resp.save();
            }
        }
        // The sign must be set before save so the stored row holds the key myDel deletes by.
        this.setSign();
        this.save();
    }

    public String getSign() {
        return sign;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
