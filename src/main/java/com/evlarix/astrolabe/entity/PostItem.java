/*
 * Holds one forum post as read from JSON, where each @SerializedName ties a snake_case key to a
 * field, and derives display values from those raw fields. getDisplayType picks a layout code from
 * the pinned flag, the tag, the audio, the title, the content, the video and the images, checked
 * in a fixed priority order. getAudio turns the raw audio JSON into a CommentAudioEntity on each
 * call. setImgs keeps imgList in step with imgs by pulling out each image's url; writing imgs any
 * other way leaves imgList as it was. The counter setters store negative input as zero.
 */
package com.evlarix.astrolabe.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evlarix.astrolabe.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostItem {
    /**
     * Layout codes returned by getDisplayType; the two tarot codes are chosen by the exact tag
     * values NotMyAnswer and MyAnswer.
     */
    public static final int Type_TAROT_MY_ANSWER = 8; //塔罗解析我的问答
    public static final int TYPE_TAROT_NTOMYANSWER = 7;//塔罗解析非自己的问答
    public static int TYPE_TOP = 5;// 置顶
    public static int TYPE_WORDS_IMG = 2; // 纯文 文字+图片
    public static int TYPE_WORDS = 4;// 纯文字
    public static int TYPE_TITLE_WORDS = 0; //标题+文字
    public static int TYPE_WORDS_AUDIO = 6; //文字+音频
    public static int TYPE_TITLE_WORDS_IMG = 1;
    public static int TYPE_IMG_OR_VIDEO = 3; //图片+视频

    public static int CNT_COMMENT = 2;// 评论
    public static int CNT_COLLECTION = 3; // 收藏
    public static int CNT_LIKE = 1;
    public static int CNT_VIEW = 0;

    public int getCntView() {
        return cntView;
    }

    public void setCntView(int cntView) {
        // Negative input is stored as 0, so -3 becomes 0; the collection, comment and like
        // counters follow the same rule.
        this.cntView = cntView < 0 ? 0 : cntView;
    }

    private int collection;
    @SerializedName("cnt_collection")
    private int cntCollection;
    @SerializedName("cnt_comment")
    private int cntComment;
    @SerializedName("cnt_like")
    private int cntLike;
    @SerializedName("cnt_view")
    private int cntView;
    private String content;
    @SerializedName("created_at_hm")
    private String createAtStr;
    private int createdAt;
    @SerializedName("owner")
    private OwnerEntity entity;

    @SerializedName("images")
    private JSONArray imgs;

    @SerializedName("video_snap")
    private JSONObject videoSnap;
    @SerializedName("video_mins")
    private int videoLength;

    /**
     * Holds the URLs pulled from imgs by setImgs; it starts empty, so it is null only if
     * setImgList is given null.
     */
    private ArrayList<String> imgList = new ArrayList<>();

    private int isFollow;
    @SerializedName("is_recommend")
    private boolean isRecommend; // 是否推荐
    @SerializedName("circle")
    private PostCircleEntity circleEntity;
    private ArrayList<PostCommentEntity> hottest_comment; // 热评
    private String label; // 标签
    /**
     * getDisplayType reads the boolean isTop, not this int, when deciding whether a post is
     * pinned.
     */
    private int isStiky; //是否置顶
    private ArrayList<String> like_users;

    private String location; // 地理位置
    @SerializedName("post_id")
    private String postId;
    private int status; //状态
    private String statusStr; // 状态字符串
    private String subTitle;
    private String tag; // 标签，塔罗问答为 MyAnswer / NotMyAnswer
    private String title; // 标题
    private int type;
    private int is_like;// 点赞
    private int is_vote;// 0未投票 非0已投票
    private int uid; //用户Uid
    private String uri;// web链接
    private String video; // 视频


    private boolean isTop; // 是否置顶

    private boolean isVote;
    private boolean alreadyZan;
    /**
     * Raw audio JSON; any non-null value, even an empty object, makes getDisplayType return
     * TYPE_WORDS_AUDIO.
     */
    private JSONObject audio;
    @SerializedName("activity")
    private ArrayList<ForumActivityEntity> activities = new ArrayList<>();

    public ArrayList<ForumActivityEntity> getActivities() {
        return activities;
    }

    public void setActivities(ArrayList<ForumActivityEntity> activities) {
        this.activities = activities;
    }


    /**
     * Builds a new CommentAudioEntity on every call, so edits to the returned object are not kept,
     * and a null audio gives a default entity instead of null. Missing keys read as an empty
     * string or 0 through optString and optInt. Each flag is true only when its int is exactly 1,
     * so a value of 2 reads as false.
     */
    public CommentAudioEntity getAudio() {
        if (audio == null) return new CommentAudioEntity();
        CommentAudioEntity entity = new CommentAudioEntity();
        entity.setCommentId(audio.optString("comment_id"));
        entity.setAudioMins(audio.optInt("audio_mins"));
        entity.setResourceType(audio.optInt("resource_type"));
        entity.setCharge(audio.optInt("is_charge") == 1);
        entity.setCntView(audio.optInt("cnt_view"));
        entity.setListen(audio.optInt("is_listen") == 1);
        entity.setPay(audio.optInt("is_listen") == 1);
        return entity;
    }

    public void setAudio(JSONObject audio) {
        this.audio = audio;
    }

    public PostCircleEntity getCircleEntity() {
        return circleEntity;
    }

    public void setCircleEntity(PostCircleEntity circleEntity) {
        this.circleEntity = circleEntity;
    }

    public boolean isAlreadyZan() {
        return alreadyZan;
    }

    public void setAlreadyZan(boolean alreadyZan) {
        this.alreadyZan = alreadyZan;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }

    public int getCntCollection() {
        return cntCollection;
    }

    public void setCntCollection(int cntCollection) {
        this.cntCollection = cntCollection < 0 ? 0 : cntCollection;
    }

    public int getCntComment() {
        return cntComment;
    }

    public void setCntComment(int cntComment) {
        this.cntComment = cntComment < 0 ? 0 : cntComment;
    }

    public int getCntLike() {
        return cntLike;
    }

    public void setCntLike(int cntLike) {
        this.cntLike = cntLike < 0 ? 0 : cntLike;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateAtStr() {
        return createAtStr;
    }

    public void setCreateAtStr(String createAtStr) {
        this.createAtStr = createAtStr;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * The checks run in priority order and the first match wins: pinned, then the two tarot tags,
     * then audio, then combinations of title, content and media, where a video and a non-empty
     * images array count alike. For example, a blank title with non-empty content and two images
     * gives TYPE_WORDS_IMG (2).
     */
    public int getDisplayType() {
        if (isTop) {
            return TYPE_TOP;
        }
        // Tag matching is exact and case-sensitive; any other tag is ignored, and the later rules
        // decide.
        if (!TextUtils.isEmpty(getTag()) && getTag().equals("NotMyAnswer")) {
            return TYPE_TAROT_NTOMYANSWER;
        }
        if (!TextUtils.isEmpty(getTag()) && getTag().equals("MyAnswer")) {
            return Type_TAROT_MY_ANSWER;
        }
        if (audio != null) {
            return TYPE_WORDS_AUDIO;
        }

        // Title and content with no video and no images; title and content with media are handled
        // next as TYPE_TITLE_WORDS_IMG (1).
        if (StringUtil.isBlank(video) && (imgs == null || imgs.length() == 0) && StringUtil.isNotBlank(title) && StringUtil.isNotBlank(content)) {
            return TYPE_TITLE_WORDS;
        }

        if (StringUtil.isNotBlank(title) && StringUtil.isNotBlank(content)) {
            if (StringUtil.isNotBlank(video)) {
                return TYPE_TITLE_WORDS_IMG;
            }
            if (imgs != null && imgs.length() != 0) {
                return TYPE_TITLE_WORDS_IMG;
            }
        }

        if (StringUtil.isBlank(title) && StringUtil.isNotBlank(content)) {
            if (StringUtil.isNotBlank(video)) {
                return TYPE_WORDS_IMG;
            }
            if (imgs != null && imgs.length() != 0) {
                return TYPE_WORDS_IMG;
            }
        }

        if (StringUtil.isBlank(title) && StringUtil.isBlank(content)) {
            if (StringUtil.isNotBlank(video)) {
                return TYPE_IMG_OR_VIDEO;
            }
            if (imgs != null && imgs.length() != 0) {
                return TYPE_IMG_OR_VIDEO;
            }
        }

        // A title with no content but with media gets the same code as content-only media posts.
        if (StringUtil.isNotBlank(title) && StringUtil.isBlank(content)) {
            if (StringUtil.isNotBlank(video)) {
                return TYPE_WORDS_IMG;
            }
            if (imgs != null && imgs.length() != 0) {
                return TYPE_WORDS_IMG;
            }
        }
        // Reached whenever there is no media outside the title-plus-content case, so a post with
        // content only and no images, or with nothing at all, gives 4.
        return TYPE_WORDS;
    }

    public OwnerEntity getEntity() {
        return entity;
    }

    public void setEntity(OwnerEntity entity) {
        this.entity = entity;
    }

    public ArrayList<PostCommentEntity> getHottest_comment() {
        return hottest_comment;
    }

    public void setHottest_comment(ArrayList<PostCommentEntity> hottest_comment) {
        this.hottest_comment = hottest_comment;
    }

    public ArrayList<String> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<String> imgList) {
        this.imgList = imgList;
    }

    public JSONArray getImgs() {
        // Returns a fresh empty array when unset, without storing it, so callers can use length()
        // without a null check.
        return imgs == null ? new JSONArray() : imgs;
    }

    /**
     * Replaces imgList with each element's url field. Clearing first means repeated calls do not
     * add duplicates, and an element with no url adds an empty string.
     */
    public void setImgs(JSONArray imgs) {
        this.imgs = imgs;
        imgList.clear();
        for (int i = 0; i < imgs.length(); i++) {
            imgList.add(imgs.optJSONObject(i).optString("url"));
        }
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getIsStiky() {
        return isStiky;
    }

    public void setIsStiky(int isStiky) {
        this.isStiky = isStiky;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getIs_like() {
        return is_like;
    }

    public int getIs_vote() {
        return is_vote;
    }

    public void setIs_vote(int is_vote) {
        this.is_vote = is_vote;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ArrayList<String> getLike_users() {
        return like_users;
    }

    public void setLike_users(ArrayList<String> like_users) {
        this.like_users = like_users;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusStr() {
        // Built only from status: codes 0, -1 and 1 map to the published, not-online and deleted
        // labels, and any other code returns a prompt to upgrade the client.
        if (status == 0) {
            return "已发布";
        } else if (status == -1) {
            return "未上线";
        } else if (status == 1) {
            return "已删除";
        } else {
            return "未知状态，请升级客户端";
        }

    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public JSONObject getVideoSnap() {
        // Like getImgs, returns a new empty object when unset, so callers can read keys from it
        // without checking for null.
        return videoSnap == null ? new JSONObject() : videoSnap;
    }

    public void setVideoSnap(JSONObject videoSnap) {
        this.videoSnap = videoSnap;
    }

    public int getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(int videoLength) {
        this.videoLength = videoLength;
    }

    public boolean isVote() {
        return isVote;
    }

    public void setVote(boolean vote) {
        isVote = vote;
    }
}
