/*
 * Pairs a page of forum posts with a total that is set separately, so total need not equal the
 * list size.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.ForumInterlocutionEntity;

import java.util.ArrayList;

public class ForumPostList implements ApiModel {

    private int total;
    /**
     * Starts empty so getPosts returns a list before setPosts is called; setPosts stores the
     * reference as given.
     */
    private ArrayList<ForumInterlocutionEntity> posts = new ArrayList<>();

    public ForumPostList() {
    }

    public ArrayList<ForumInterlocutionEntity> getPosts() {
        return posts;
    }

    public int getTotal() {
        return total;
    }

    public void setPosts(ArrayList<ForumInterlocutionEntity> posts) {
        this.posts = posts;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
