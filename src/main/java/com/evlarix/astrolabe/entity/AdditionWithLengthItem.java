/*
 * Adds a maximum word count to the AdditionItem pricing option.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class AdditionWithLengthItem extends AdditionItem implements Cloneable, Serializable {
    private static final long serialVersionUID = -4366909124325834845L;
    private int maxWords;

    /**
     * Delegates to the parent clone, which copies maxWords along with the inherited fields. If the
     * parent fails it hands back null, which is returned here instead of an exception.
     */
    @Override
    protected Object clone()
            throws CloneNotSupportedException
    {
        AdditionWithLengthItem item = null;
        try {
            item = (AdditionWithLengthItem) super.clone();
        } catch (Exception e) {

        }
        return item;
    }

    public int getMaxWords() {
        return maxWords;
    }

    public void setMaxWords(int maxWords) {
        this.maxWords = maxWords;
    }
}
