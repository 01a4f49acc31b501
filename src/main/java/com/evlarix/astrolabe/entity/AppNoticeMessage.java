/*
 * Serializable in-app notice carrying a title and a body with their own colour strings, an icon, a
 * target uri, a session id and a display duration stored as a long. Every accessor only stores or
 * returns its field, so values are kept exactly as given, including null.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class AppNoticeMessage implements Serializable {
    /**
     * No serialVersionUID is declared, so the serialized version id is computed from the class
     * shape and changes when its fields change.
     */
    private long duration;
    private String title;
    private String body;
    private String uri;
    private String icon;
    private String titleColor;
    private String bodyColor;
    private String sessionId;

    public String getBody() {
        return body;
    }

    public String getBodyColor() {
        return bodyColor;
    }

    public long getDuration() {
        return duration;
    }

    public String getIcon() {
        return icon;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getUri() {
        return uri;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setBodyColor(String bodyColor) {
        this.bodyColor = bodyColor;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
