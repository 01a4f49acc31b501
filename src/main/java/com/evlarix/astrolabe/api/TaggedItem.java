/*
 * A title with a list of tag strings. The tags list starts empty, so it is safe to iterate, while
 * title starts null until setTitle.
 */
package com.evlarix.astrolabe.api;

import java.util.ArrayList;

public class TaggedItem implements ApiModel {
    private String title;
    private ArrayList<String> tags = new ArrayList<>();

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
