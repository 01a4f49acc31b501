/*
 * Serializable style group with a name, a numeric type id and a list of MindBoxInfo boxes.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MindBoxStyle implements Serializable {
    
    private String name;
    private int typeId;
    /**
     * Starts as an empty list, so getBoxList returns a non-null list until setBoxList replaces it,
     * which may pass null.
     */
    private ArrayList<MindBoxInfo> boxList = new ArrayList<>();
    
    public ArrayList<MindBoxInfo> getBoxList() {
        return boxList;
    }
    
    public String getName() {
        return name;
    }
    
    public int getTypeId() {
        return typeId;
    }
    
    public void setBoxList(ArrayList<MindBoxInfo> boxList) {
        this.boxList = boxList;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
