/*
 * Describes one cell in a grid section: a title object and a separate title string, an image and a
 * cover list, layout ratios, a uri, an id, an r value and a countdown. It also holds left and
 * right icon-word pairs with their colors and two booleans. Each member is a plain stored value,
 * with no logic linking them.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class MainItemEntity implements ApiModel {
    /**
     * The first seven fields are package-private, so code in this package may set them without the
     * setters; the rest are private.
     */
    MainTitleEntity title;
    String img;
    MainGridItemLayout layoutItem;
    String uri;
    int id;
    String r;
    CountDownEntity countDownEntity;
    private String leftIcon;
    private String leftWords;
    private String rightIcon;
    private String rightWords;
    /**
     * Both booleans start false until set.
     */
    private boolean isNew;
    private boolean isFuck;
    /**
     * Colors are kept as strings, and this class neither parses nor checks them.
     */
    private String leftWordsColor;
    private String rightWordsColor;
    /**
     * titleStr is independent of the title object; setting one does not change the other.
     */
    private String titleStr;

    public String getLeftWordsColor() {
        return leftWordsColor;
    }

    public void setLeftWordsColor(String leftWordsColor) {
        this.leftWordsColor = leftWordsColor;
    }

    public String getRightWordsColor() {
        return rightWordsColor;
    }

    public void setRightWordsColor(String rightWordsColor) {
        this.rightWordsColor = rightWordsColor;
    }

    /**
     * Stays null until setCovers runs, unlike ForumEntity's images, which start as an empty list.
     */
    private ArrayList<String> covers;

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isFuck() {
        return isFuck;
    }

    public void setIsFuck(boolean fuck) {
        isFuck = fuck;
    }

    public ArrayList<String> getCovers() {
        return covers;
    }

    public void setCovers(ArrayList<String> covers) {
        this.covers = covers;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }


    public String getLeftIcon() {
        return leftIcon;
    }

    public void setLeftIcon(String leftIcon) {
        this.leftIcon = leftIcon;
    }

    public String getLeftWords() {
        return leftWords;
    }

    public void setLeftWords(String leftWords) {
        this.leftWords = leftWords;
    }

    public String getRightIcon() {
        return rightIcon;
    }

    public void setRightIcon(String rightIcon) {
        this.rightIcon = rightIcon;
    }

    public String getRightWords() {
        return rightWords;
    }

    public void setRightWords(String rightWords) {
        this.rightWords = rightWords;
    }


    public CountDownEntity getCountDownEntity() {
        return countDownEntity;
    }

    public void setCountDownEntity(CountDownEntity countDownEntity) {
        this.countDownEntity = countDownEntity;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public MainGridItemLayout getLayoutItem() {
        return layoutItem;
    }

    public void setLayoutItem(MainGridItemLayout layoutItem) {
        this.layoutItem = layoutItem;
    }

    public MainTitleEntity getTitle() {
        return title;
    }

    public void setTitle(MainTitleEntity title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
