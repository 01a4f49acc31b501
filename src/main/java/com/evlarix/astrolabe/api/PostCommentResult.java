/*
 * Wraps a comment list that starts empty; the getter hands out the stored list itself, so caller
 * edits show up here.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.PostCommentEntity;

import java.util.ArrayList;

public class PostCommentResult implements ApiModel {
    private ArrayList<PostCommentEntity> comments = new ArrayList<>();

    public ArrayList<PostCommentEntity> getComments() {
        return this.comments;
    }

    public void setComments(ArrayList<PostCommentEntity> comments) {
        this.comments = comments;
    }
}
