/*
 * Holds a name, phone, address, region and an anonymity flag through setters only. isAnonymous
 * starts false, so a record is not anonymous unless setIsAnonymous(true) is called.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class InfoEntity implements Serializable {
    private String name;
    private String phone;
    private boolean isAnonymous;
    private String address;
    private String region;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setIsAnonymous(boolean isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
