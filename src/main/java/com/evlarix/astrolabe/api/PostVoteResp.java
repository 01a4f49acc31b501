/*
 * Wraps a single PostVoteEntity, which stays null until setVote is called.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.PostVoteEntity;

public class PostVoteResp implements ApiModel {
    private PostVoteEntity vote;

    public PostVoteEntity getVote() {
        return vote;
    }

    public void setVote(PostVoteEntity vote) {
        this.vote = vote;
    }
}
