/*
 * Pairs a list of PostItem posts with a list of ArticleList.Article topics. Neither list has a
 * default, so each getter returns null until its setter runs.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.api.ArticleList.Article;
import com.evlarix.astrolabe.entity.PostItem;

import java.util.ArrayList;

public class PostListResp implements ApiModel {
    ArrayList<PostItem> posts;
    ArrayList<Article> topics;

    public ArrayList<PostItem> getPosts() {
        return posts;
    }

    public ArrayList<Article> getTopics() {
        return topics;
    }

    public void setPosts(ArrayList<PostItem> posts) {
        this.posts = posts;
    }

    public void setTopics(ArrayList<Article> topics) {
        this.topics = topics;
    }
}
