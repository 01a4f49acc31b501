/*
 * Mutable holder for one image entry: an id, an image string, a tag and a tag name.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.utils.StringUtil;
public class ImageEntity {
    private String id;
    private String imgStr;
    private String tagName;
    private String tag;

    public String getId() {
        return id;
    }

    public String getImgStr() {
        return imgStr;
    }

    public String getTag() {
        return tag;
    }

    public String getTagName() {
        return tagName;
    }
    /**
     * True when imgStr is blank or exactly "add"; the match is case-sensitive, so "ADD" gives
     * false. isBlank runs first, so equals is reached only for non-blank strings.
     */
    public boolean isAdd(){
        return StringUtil.isBlank(imgStr)||imgStr.equals("add");
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgStr(String imgStr) {
        this.imgStr = imgStr;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
