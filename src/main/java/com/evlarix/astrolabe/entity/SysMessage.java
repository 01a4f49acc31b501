/*
 * Holds one system message as id, title, content, pic and uri strings plus add_time as a long,
 * each written through a setter.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class SysMessage implements Serializable {
    private String id;
    private String title;
    /**
     * Stored as a long exactly as given, with no unit conversion or formatting here. A message
     * that was never assigned a time reads 0.
     */
    private long add_time;
    private String content;
    private String pic;
    private String uri;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
