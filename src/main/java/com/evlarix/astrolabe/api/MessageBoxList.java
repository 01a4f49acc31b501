/*
 * Collects message boxes into a list that is created on the first addBox call.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.MessageBox;

import java.util.ArrayList;

public class MessageBoxList implements ApiModel {
    private ArrayList<MessageBox> boxes = null;

    public MessageBoxList() {
    }

    /**
     * A null box is appended like any other; getBoxes returns null until addBox has run once.
     */
    public void addBox(MessageBox box) {
        if (boxes == null) {
            boxes = new ArrayList<>();
        }
        boxes.add(box);
    }

    public ArrayList<MessageBox> getBoxes() {
        return boxes;
    }
}
