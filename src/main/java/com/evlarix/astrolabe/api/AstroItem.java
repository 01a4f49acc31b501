/*
 * Describes one recommended answerer as a mutable bean, with identity and counts as ints and
 * display strings that default to empty. The two link pairs and the user list are created with the
 * object, so getLeftLink, getRightLink and getUsers never return null unless a setter stores null.
 */
package com.evlarix.astrolabe.api;

import java.util.ArrayList;

/**
 * One recommended answerer: the two link buttons carry a title and a uri (value), and users are
 * the people shown under it (title = avatar url, value = name, order = uid).
 */
public class AstroItem {
    private int uid;
    private String name = "";
    private String avatar = "";
    private int answerCount;
    private int followerCount;
    /**
     * Kept as a raw int code with no check or mapping, so whatever value is set is returned as is.
     */
    private int followState;
    private AstroPair leftLink = new AstroPair();
    private AstroPair rightLink = new AstroPair();
    /**
     * The getter returns the stored list itself, so edits made through getUsers change this item.
     */
    private ArrayList<AstroPair> users = new ArrayList<>();

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    public AstroPair getLeftLink() {
        return leftLink;
    }

    public void setLeftLink(AstroPair leftLink) {
        this.leftLink = leftLink;
    }

    public AstroPair getRightLink() {
        return rightLink;
    }

    public void setRightLink(AstroPair rightLink) {
        this.rightLink = rightLink;
    }

    public ArrayList<AstroPair> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<AstroPair> users) {
        this.users = users;
    }
}
