/*
 * Holds a labelled, typed group of moments, and may nest further groups through resps, so a
 * response can form a tree of sections. Both lists start empty. The type and label getters never
 * return null, because they turn a value that StringUtil.isBlank reports as blank into an empty
 * string.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;
import com.evlarix.astrolabe.utils.StringUtil;
import java.util.ArrayList;

public class MomentResp implements ApiModel {
    private String label;
    private String type;
    private ArrayList<MomentResp> resps = new ArrayList<>();
    private ArrayList<Moment> moments = new ArrayList<>();

    public String getType() {
        // When StringUtil.isBlank reports the type as blank, this writes "" back into the field
        // before returning it. So the first call changes the stored value, for example from null
        // to "".
        if (StringUtil.isBlank(type)) {
            type = "";
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<MomentResp> getResps() {
        return resps;
    }

    public void setResps(ArrayList<MomentResp> resps) {
        this.resps = resps;
    }

    public void setMoments(ArrayList<Moment> moments) {
        this.moments = moments;
    }

    public ArrayList<Moment> getMoments() {
        return moments;
    }

    public String getLabel() {
        // Unlike getType, this returns "" for a blank label without changing the field, so the
        // stored value stays null or blank.
        if (StringUtil.isBlank(label)) {
            return "";
        }
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
