/*
 * Holds a list of posts and a list of topic names; both fields are package-visible and stay null
 * until their setters run.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.PostItem;

import java.util.ArrayList;

public class PostListResult implements ApiModel {
    ArrayList<PostItem> posts;
    ArrayList<NameItem> topics;

    public ArrayList<PostItem> getPosts() {
        return this.posts;
    }

    public ArrayList<NameItem> getTopics() {
        return this.topics;
    }

    public void setPosts(ArrayList<PostItem> posts) {
        this.posts = posts;
    }

    public void setTopics(ArrayList<NameItem> topics) {
        this.topics = topics;
    }
}
