/*
 * Holds PostCommentEntity comments in a list that starts empty, so getComments returns an empty
 * list, not null, until setComments replaces it.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.PostCommentEntity;

import java.util.ArrayList;

public class PostCommentList implements ApiModel {
    private ArrayList<PostCommentEntity> comments = new ArrayList<>();

    public ArrayList<PostCommentEntity> getComments() {
        return comments;
    }

    public void setComments(ArrayList<PostCommentEntity> comments) {
        this.comments = comments;
    }
}
