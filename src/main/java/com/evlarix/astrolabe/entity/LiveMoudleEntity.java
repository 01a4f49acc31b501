/*
 * Carries one section of live content as a plain bean implementing ApiModel: style and title
 * strings, a total count, avatar strings, a "more" label and URI, its own URI, a list of live
 * items and a movement config. Each getter and setter reads or writes one field directly, with no
 * validation or logic.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;
import com.evlarix.astrolabe.api.GenericList;

import java.util.List;

public class LiveMoudleEntity implements ApiModel{
    private String style;
    private String title;
    private int total_number;
    private List<String> avatars;
    private String moreName;
    private String moreUri;

    private String uri;

    /**
     * Package-private and created as an empty GenericList, so getCommonArrayResp returns a
     * non-null list until setCommonArrayResp replaces it, possibly with null.
     */
    GenericList<LiveListItemEntity> commonArrayResp=new GenericList<>();
    private MovementConfigEntity movementConfigEntity;

    public List<String> getAvatars() {
        return avatars;
    }

    public GenericList<LiveListItemEntity> getCommonArrayResp() {
        return commonArrayResp;
    }

    public String getMoreName() {
        return moreName;
    }

    public String getMoreUri() {
        return moreUri;
    }

    public MovementConfigEntity getMovementConfigEntity() {
        return movementConfigEntity;
    }

    public String getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal_number() {
        return total_number;
    }

    public String getUri() {
        return uri;
    }

    public void setAvatars(List<String> avatars) {
        this.avatars = avatars;
    }

    public void setCommonArrayResp(GenericList<LiveListItemEntity> commonArrayResp) {
        this.commonArrayResp = commonArrayResp;
    }

    public void setMoreName(String moreName) {
        this.moreName = moreName;
    }

    public void setMoreUri(String moreUri) {
        this.moreUri = moreUri;
    }

    public void setMovementConfigEntity(MovementConfigEntity movementConfigEntity) {
        this.movementConfigEntity = movementConfigEntity;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal_number(int total_number) {
        this.total_number = total_number;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
