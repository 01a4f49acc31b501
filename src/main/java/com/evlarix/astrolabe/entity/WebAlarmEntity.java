/*
 * Holds one scheduled alarm: an id, a fire date, a URI, body text, an event JSON string and a
 * repeat interval, along with constants that name five repeat styles.
 */
package com.evlarix.astrolabe.entity;

public class WebAlarmEntity {


    /**
     * The repeat styles are numbered 0 to 4. repeatInterval is a plain int, and this class stores
     * it as given without comparing it against these constants.
     */
    public static final int STYLE_NOREPREAT = 0;
    public static final int STYLE_DAY = 1;
    public static final int STYLE_WEEK = 2;
    public static final int STYLE_MONTH = 3;
    public static final int STYLE_YEAR = 4;


    /**
     * These four fields have package access, so code in this package can read them without the
     * getters.
     */
    String id;
    long fireDate;
    String uri;
    String body;
    private int repeatInterval;
    private String eventJSON;

    public String getEventJSON() {
        return eventJSON;
    }

    public void setEventJSON(String eventJSON) {
        this.eventJSON = eventJSON;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getFireDate() {
        return fireDate;
    }

    public void setFireDate(long fireDate) {
        this.fireDate = fireDate;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getRepeatInterval() {
        return repeatInterval;
    }

    public void setRepeatInterval(int repeatInterval) {
        this.repeatInterval = repeatInterval;
    }
}
