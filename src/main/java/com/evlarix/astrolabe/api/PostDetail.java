/*
 * Models a forum post as filled in by a parser and read back by the detail screen: counters,
 * flags, texts and nested entities. Several fields are reached under two names, so a write through
 * either name changes what both getters return. Lists and entities other than tagList and
 * activities stay null until their setters run.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.ForumActivityEntity;
import com.evlarix.astrolabe.entity.OwnerEntity;
import com.evlarix.astrolabe.entity.PostCircleEntity;
import com.evlarix.astrolabe.entity.PostReadInfo;
import com.evlarix.astrolabe.entity.PostShareInfo;
import com.evlarix.astrolabe.entity.PostVoteEntity;

import java.util.ArrayList;
import java.util.Iterator;

public class PostDetail implements ApiModel {
    private ArrayList<ForumActivityEntity> activities;
    private PostCircleEntity circle;
    private String content;
    private int downCount;
    private int favoriteCount;
    /**
     * Read back through isOfficial; setFollowed is its writer.
     */
    private boolean followed;
    private PostReadInfo readInfo;
    private String tagLine;
    private ArrayList<String> tagList;
    private OwnerEntity owner;
    private String postId;
    /**
     * Null until setImages runs; getImageUrls relies on it being set.
     */
    private ArrayList<QiniuUploadResp> images;
    /**
     * Also holds the video snapshot: setCover and setVideoSnap both write it, and getVideoSnap
     * reads it.
     */
    private QiniuUploadResp cover;
    /**
     * Also returned by getMetaStart, so setCoverUrl changes both reads.
     */
    private String coverUrl;
    private int likeCount;
    private boolean liked;
    /**
     * Returned by getLabel.
     */
    private String location;
    private int replyCount;
    private int shareCount;
    private PostShareInfo shareInfo;
    private int status;
    /**
     * Read back only through isVote; setPinned is the only writer.
     */
    private boolean pinned;
    /**
     * Shared with the video: setSummary and setVideo overwrite each other, and getVideo returns
     * whichever ran last.
     */
    private String summary;
    /**
     * Returned by getMetaEnd.
     */
    private String nickname;
    private String updateTime;
    private int upCount;
    /**
     * Doubles as the title: getTitle and getCreateTime return this same value, so setCreateTime
     * sets both.
     */
    private String createTime;
    private int type;
    private PostVoteEntity vote;
    private int viewCount;
    private String ownerUid;
    private int videoMins;

    /**
     * Only tagList and activities start as empty lists; numeric fields start at 0 and booleans at
     * false.
     */
    public PostDetail() {
        this.tagList = new ArrayList<>();
        this.activities = new ArrayList<>();
    }

    public ArrayList<QiniuUploadResp> getImages() {
        return this.images;
    }

    public void setImages(ArrayList<QiniuUploadResp> images) {
        this.images = images;
    }

    public int getDownCount() {
        return this.downCount;
    }

    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }

    public int getUpCount() {
        return this.upCount;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOwner(OwnerEntity owner) {
        this.owner = owner;
    }

    public void setReadInfo(PostReadInfo readInfo) {
        this.readInfo = readInfo;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setShareInfo(PostShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTagLine(String tagLine) {
        this.tagLine = tagLine;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCover(QiniuUploadResp cover) {
        this.cover = cover;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setVote(PostVoteEntity vote) {
        this.vote = vote;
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
     * Builds a fresh list holding each image's URL in list order: two images give a two-entry
     * list, and an empty image list gives an empty result. images must be set first, since a null
     * list makes the iterator call throw NullPointerException.
     */
    public ArrayList<String> getImageUrls() {
        ArrayList<String> urls = new ArrayList<>();
        Iterator<QiniuUploadResp> it = this.images.iterator();
        while (it.hasNext()) {
            urls.add(it.next().getUrl());
        }
        return urls;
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

    /**
     * Only setLiked changes this flag; likeCount is a separate field and is not adjusted with it.
     */
    public boolean isLiked() {
        return this.liked;
    }

    public void setActivities(ArrayList<ForumActivityEntity> activities) {
        this.activities = activities;
    }

    public void setCircle(PostCircleEntity circle) {
        this.circle = circle;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setTagList(ArrayList<String> tagList) {
        this.tagList = tagList;
    }

    public void setPostId(String postId) {
        this.postId = postId;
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

    /**
     * Writes summary, so a later setSummary replaces the video and the reverse also holds.
     */
    public void setVideo(String video) {
        this.summary = video;
    }

    public QiniuUploadResp getVideoSnap() {
        return this.cover;
    }

    /**
     * Same field as setCover; whichever call runs later wins.
     */
    public void setVideoSnap(QiniuUploadResp videoSnap) {
        this.cover = videoSnap;
    }

    public boolean isVote() {
        return this.pinned;
    }

    public boolean isOfficial() {
        return this.followed;
    }

    /**
     * Kept apart from the owner entity; setOwner does not change this id, nor does setOwnerUid
     * change getOwner.
     */
    public String getOwnerUid() {
        return this.ownerUid;
    }

    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    public int getVideoMins() {
        return this.videoMins;
    }

    public void setVideoMins(int videoMins) {
        this.videoMins = videoMins;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Returns the stored list, not a copy; it is not null unless setActivities was given null.
     */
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
