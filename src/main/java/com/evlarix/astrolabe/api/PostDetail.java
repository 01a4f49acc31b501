package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.ForumActivityEntity;
import com.evlarix.astrolabe.entity.OwnerEntity;
import com.evlarix.astrolabe.entity.PostCircleEntity;
import com.evlarix.astrolabe.entity.PostReadInfo;
import com.evlarix.astrolabe.entity.PostShareInfo;
import com.evlarix.astrolabe.entity.PostVoteEntity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * images starts null, while tagList and activities start as empty lists; any setter can still
 * replace a list with null.
 */
public class PostDetail implements ApiModel {
    private ArrayList<ForumActivityEntity> activities;
    private PostCircleEntity circle;
    private String content;
    private int downCount;
    private int favoriteCount;
    private boolean followed;
    private PostReadInfo readInfo;
    private String tagLine;
    private ArrayList<String> tagList;
    private OwnerEntity owner;
    private String postId;
    private ArrayList<QiniuUploadResp> images;
    private QiniuUploadResp cover;
    private String coverUrl;
    private int likeCount;
    private boolean liked;
    private String location;
    private int replyCount;
    private int shareCount;
    private PostShareInfo shareInfo;
    private int status;
    private boolean pinned;
    private String summary;
    private String nickname;
    private String updateTime;
    private int upCount;
    private String createTime;
    private int type;
    private PostVoteEntity vote;
    private int viewCount;
    private String ownerUid;
    private int videoMins;

    public PostDetail() {
        this.tagList = new ArrayList<>();
        this.activities = new ArrayList<>();
    }

    /**
     * Returns the stored list itself, so changes made through it also change this detail.
     */
    public ArrayList<QiniuUploadResp> getImages() {
        return this.images;
    }

    public void setImages(ArrayList<QiniuUploadResp> arrayList) {
        this.images = arrayList;
    }

    public int getDownCount() {
        return this.downCount;
    }

    public void setDownCount(int i2) {
        this.downCount = i2;
    }

    public int getUpCount() {
        return this.upCount;
    }

    public void setUpCount(int i2) {
        this.upCount = i2;
    }

    public void setLocation(String str) {
        this.location = str;
    }

    public void setNickname(String str) {
        this.nickname = str;
    }

    public void setOwner(OwnerEntity ownerEntity) {
        this.owner = ownerEntity;
    }

    public void setReadInfo(PostReadInfo postReadInfo) {
        this.readInfo = postReadInfo;
    }

    public void setFollowed(boolean z) {
        this.followed = z;
    }

    public void setShareInfo(PostShareInfo postShareInfo) {
        this.shareInfo = postShareInfo;
    }

    public void setCreateTime(String str) {
        this.createTime = str;
    }

    public void setViewCount(int i2) {
        this.viewCount = i2;
    }

    public void setContent(String str) {
        this.content = str;
    }

    public void setTagLine(String str) {
        this.tagLine = str;
    }

    public void setSummary(String str) {
        this.summary = str;
    }

    public void setType(int i2) {
        this.type = i2;
    }

    public void setCover(QiniuUploadResp qiniuUploadResp) {
        this.cover = qiniuUploadResp;
    }

    public void setPinned(boolean z) {
        this.pinned = z;
    }

    public void setVote(PostVoteEntity postVoteEntity) {
        this.vote = postVoteEntity;
    }

    public int getShareCount() {
        return this.shareCount;
    }

    public int getFavoriteCount() {
        return this.favoriteCount;
    }

    public int getReplyCount() {
        return this.replyCount;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public String getPostId() {
        return this.postId;
    }

    /**
     * Builds a new list on each call, one URL per image in stored order. Duplicates are kept, and
     * edits to the result leave images untouched.
     */
    public ArrayList<String> getImageUrls() {
        ArrayList<String> arrayList = new ArrayList<>();
        ArrayList<QiniuUploadResp> arrayList2 = this.images;
        // images must have been set first: while it is null this throws NullPointerException, and
        // so does a null element.
        Iterator<QiniuUploadResp> it = arrayList2.iterator();
        while (it.hasNext()) {
            arrayList.add(it.next().getUrl());
        }
        return arrayList;
    }

    public OwnerEntity getOwner() {
        return this.owner;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getContent() {
        return this.content;
    }

    public boolean isLiked() {
        return this.liked;
    }

    public void setActivities(ArrayList<ForumActivityEntity> arrayList) {
        this.activities = arrayList;
    }

    public void setCircle(PostCircleEntity postCircleEntity) {
        this.circle = postCircleEntity;
    }

    public void setShareCount(int i2) {
        this.shareCount = i2;
    }

    public void setFavoriteCount(int i2) {
        this.favoriteCount = i2;
    }

    public void setReplyCount(int i2) {
        this.replyCount = i2;
    }

    public void setStatus(int i2) {
        this.status = i2;
    }

    public void setUpdateTime(String str) {
        this.updateTime = str;
    }

    public void setLikeCount(int i2) {
        this.likeCount = i2;
    }

    public void setCoverUrl(String str) {
        this.coverUrl = str;
    }

    public void setLiked(boolean z) {
        this.liked = z;
    }

    public void setTagList(ArrayList<String> arrayList) {
        this.tagList = arrayList;
    }

    public void setPostId(String str) {
        this.postId = str;
    }

    // PostDetailParser keeps "title" in createTime, "label" in location, "created_at_hm" in
    // coverUrl, "location" in nickname, "video" in summary, "video_snap" in cover, "is_vote" in
    // pinned and "is_recommend" in followed; PostsDetailActivity reads them by these names.
    public String getTitle() {
        return this.createTime;
    }

    public String getLabel() {
        return this.location;
    }

    public String getMetaStart() {
        return this.coverUrl;
    }

    public String getMetaEnd() {
        return this.nickname;
    }

    public String getVideo() {
        return this.summary;
    }

    public void setVideo(String str) {
        this.summary = str;
    }

    public QiniuUploadResp getVideoSnap() {
        return this.cover;
    }

    public void setVideoSnap(QiniuUploadResp qiniuUploadResp) {
        this.cover = qiniuUploadResp;
    }

    public boolean isVote() {
        return this.pinned;
    }

    public boolean isOfficial() {
        return this.followed;
    }

    public String getOwnerUid() {
        return this.ownerUid;
    }

    public void setOwnerUid(String str) {
        this.ownerUid = str;
    }

    public int getVideoMins() {
        return this.videoMins;
    }

    public void setVideoMins(int i2) {
        this.videoMins = i2;
    }

    public int getType() {
        return this.type;
    }

    public ArrayList<ForumActivityEntity> getActivities() {
        return this.activities;
    }

    public PostReadInfo getReadInfo() {
        return this.readInfo;
    }

    public PostVoteEntity getVote() {
        return this.vote;
    }
}
