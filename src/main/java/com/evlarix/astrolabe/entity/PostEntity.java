/*
 * Plain holder pairing one PostCircleEntity with one PostItem; both fields stay null until their
 * setters run, and nothing checks what is stored.
 */
package com.evlarix.astrolabe.entity;

public class PostEntity {
    private PostCircleEntity circleEntity;
    private PostItem postItem;

    public PostCircleEntity getCircleEntity() {
        return circleEntity;
    }

    public PostItem getPostItem() {
        return postItem;
    }

    public void setCircleEntity(PostCircleEntity circleEntity) {
        this.circleEntity = circleEntity;
    }

    public void setPostItem(PostItem postItem) {
        this.postItem = postItem;
    }
}
