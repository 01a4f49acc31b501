/*
 * Holds a title, a description and two ShopAction choices, one negative and one positive, for an
 * alert prompt.
 */
package com.evlarix.astrolabe.entity;

public class Alart {

    /**
     * The fields are package-private, so code in the entity package can read and write them
     * without the accessors.
     */
    String title;
    String desciption;
    ShopAction negtiveAction;
    ShopAction positiveAction;

    public String getDesciption() {
        return desciption;
    }

    public ShopAction getNegtiveAction() {
        return negtiveAction;
    }

    public ShopAction getPositiveAction() {
        return positiveAction;
    }

    public String getTitle() {
        return title;
    }

    public void setDesciption(String desciption) {
        this.desciption = desciption;
    }

    public void setNegtiveAction(ShopAction negtiveAction) {
        this.negtiveAction = negtiveAction;
    }

    public void setPositiveAction(ShopAction positiveAction) {
        this.positiveAction = positiveAction;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
