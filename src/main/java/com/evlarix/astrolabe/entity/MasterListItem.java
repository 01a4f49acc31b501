/*
 * Holds one row of a provider list: the user, fields of expertise, price, a star average, reply
 * and answer counts, a status and a comment count. Every accessor stores or returns its value
 * exactly as given.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.List;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

public class MasterListItem implements ApiModel {
    private User user;
    /**
     * setGood_at_fields keeps the caller's list itself, so later changes to that list show up
     * here; unlike MasterInfo's list setters, nothing is copied or translated.
     */
    private List<String> good_at_fields;

    private int price;
    private int is_choice;

    private String introduce;
    /**
     * A double, so averages such as 4.5 keep their fraction, while reply_avg stays an int.
     */
    private double avg_star;
    private int reply_avg;
    private int answer_num;
    private int status;

    private int comment_num;

    public int getAnswer_num() {
        return answer_num;
    }

    public double getAvg_star() {
        return avg_star;
    }

    public int getComment_num() {
        return comment_num;
    }

    public List<String> getGood_at_fields() {
        return good_at_fields;
    }

    /**
     * Returns the stored text as is, without calling LocaleUtils.translate, unlike
     * MasterInfo.getIntroduce, even though LocaleUtils is imported here.
     */
    public String getIntroduce() {
        return introduce;
    }

    public int getIs_choice() {
        return is_choice;
    }

    public int getPrice() {
        return price;
    }

    public int getReply_avg() {
        return reply_avg;
    }

    public int getStatus() {
        return status;
    }

    public User getUser() {
        return user;
    }

    public void setAnswer_num(int answer_num) {
        this.answer_num = answer_num;
    }

    public void setAvg_star(double avg_star) {
        this.avg_star = avg_star;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public void setGood_at_fields(List<String> good_at_fields) {
        this.good_at_fields = good_at_fields;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setIs_choice(int is_choice) {
        this.is_choice = is_choice;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setReply_avg(int reply_avg) {
        this.reply_avg = reply_avg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
