/*
 * Holds one conversation entry for a message list, identified by thread_id and carrying a title,
 * icon, content, unread count and timestamp. equals and hashCode both use only thread_id, so sets
 * and maps treat two boxes of the same thread as one entry. compareTo orders by ts, newest first.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageBox implements Comparable<MessageBox>, Serializable {
    private String icon;
    private String title;
    private String id;
    private String uri;
    private String content;
    private long ts;
    /**
     * thread_id is the only field used for identity; otherId and unread_cnt play no part in equals
     * or hashCode.
     */
    private int thread_id, unread_cnt, otherId;
    private ArrayList<TextAttr> attrs;

    /**
     * Creates the list on first use, so getAttrs returns null until this or setAttrs runs.
     */
    public void addTextAttr(TextAttr attr) {
        if (attrs == null) {
            attrs = new ArrayList<>();
        }
        attrs.add(attr);
    }

    /**
     * Compares thread_id alone, so two boxes with the same thread but different content are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof MessageBox)) {
            return false;
        } else {
            return thread_id == ((MessageBox) o).getThread_id();
        }
    }

    public ArrayList<TextAttr> getAttrs() {
        return attrs;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public int getOtherId() {
        return otherId;
    }

    public int getThread_id() {
        return thread_id;
    }

    public String getTitle() {
        return title;
    }

    public long getTs() {
        return ts;
    }

    public int getUnread_cnt() {
        return unread_cnt;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Uses thread_id directly, which matches equals: equal boxes always get equal hashes.
     */
    @Override
    public int hashCode() {
        return thread_id;
    }

    public void setAttrs(ArrayList<TextAttr> attrs) {
        this.attrs = attrs;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOtherId(int otherId) {
        this.otherId = otherId;
    }

    public void setThread_id(int thread_id) {
        this.thread_id = thread_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setUnread_cnt(int unread_cnt) {
        this.unread_cnt = unread_cnt;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Sorts newest first: with ts 200 against 100 the difference is positive and it returns -1, so
     * the 200 box comes first. The difference stays a long and is only tested for sign, so it is
     * never cut down to an int. Equal ts gives 0 even when thread_id differs, so this ordering
     * need not agree with equals.
     */
    @Override
    public int compareTo(MessageBox messageBox) {
        if (ts - messageBox.getTs() > 0) {
            return -1;
        } else if (ts - messageBox.getTs() < 0) {
            return 1;
        }
        return 0;
    }
}
