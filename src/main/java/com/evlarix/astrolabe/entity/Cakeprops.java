/*
 * Serializable property group made of an int id, a name and the list of CakeValueEntity values
 * under it, each stored as given.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Cakeprops implements Serializable {
    private int propId;
    private String propName;
    /**
     * Package-private, as in CakelabelInfo, so classes in the same package can read or replace it
     * without calling setProps.
     */
    ArrayList<CakeValueEntity> props;


    public int getPropId() {
        return propId;
    }

    public String getPropName() {
        return propName;
    }

    public ArrayList<CakeValueEntity> getProps() {
        return props;
    }

    public void setPropId(int propId) {
        this.propId = propId;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public void setProps(ArrayList<CakeValueEntity> props) {
        this.props = props;
    }
}
