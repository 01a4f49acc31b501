/*
 * A plain holder for one consult message: the consult name, content, time text, an int resId and a
 * read flag. The read flag starts true, so a new entry counts as read until setReaded(false). The
 * flag is read through getReaded, not through an is-prefixed getter.
 */
package com.evlarix.astrolabe.entity;

public class ConsultInfo {

    private String          consultName;
    private String          content;
    private boolean         isReaded = true;
    private int             resId;
    private String          time;

    public String getConsultName() {
        return consultName;
    }

    public String getContent() {
        return content;
    }

    public boolean getReaded() {
        return isReaded;
    }

    public int getResId() {
        return resId;
    }

    public String getTime() {
        return time;
    }

    public void setConsultName(String consultName) {
        this.consultName = consultName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReaded(boolean isReaded) {
        this.isReaded = isReaded;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
