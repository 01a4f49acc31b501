/*
 * Serializable pair of strings, fate and fateDesc, used by NumerologyResp for both its user and
 * its partner entry; both stay null until set.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class NumerologyBirthEntity implements Serializable {

    private String fate;

    private String fateDesc;

    public String getFate() {
        return fate;
    }

    public String getFateDesc() {
        return fateDesc;
    }

    public void setFate(String fate) {
        this.fate = fate;
    }

    public void setFateDesc(String fateDesc) {
        this.fateDesc = fateDesc;
    }

}
