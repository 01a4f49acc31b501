/*
 * Holds one feedback message with an int id, its time and type as strings, its content and a
 * response flag. response starts false until setResponse(true), and time and type can be set but
 * not read back through this class.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class FeedbackMsg implements Serializable {
    private int id;
    private String time;
    private String type;
    private String content;
    private boolean response;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isResponse() {
        return response;
    }

    public void setResponse(boolean response) {
        this.response = response;
    }
}
