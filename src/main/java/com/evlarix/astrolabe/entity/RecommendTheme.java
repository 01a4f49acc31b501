/*
 * Carries one recommended theme entry: two image strings, a title, a uri and a time value, each
 * behind a plain getter and setter with no checks.
 */
package com.evlarix.astrolabe.entity;

public class RecommendTheme{
    private String img;
    private String imgCover;
    /**
     * A long that defaults to 0 when never set; no unit is fixed in this class.
     */
    private long time;
    private String title;
    private String uri;

    public String getImg() {
        return img;
    }

    public String getImgCover() {
        return imgCover;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgCover(String imgCover) {
        this.imgCover = imgCover;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
