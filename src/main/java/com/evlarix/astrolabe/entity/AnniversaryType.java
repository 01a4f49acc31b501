/*
 * Maps an integer anniversary code to a display name. Six codes have built-in labels, and every
 * other code uses a name supplied through setName.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class AnniversaryType implements Serializable {
    /**
     * Codes 3 and 4 have no constant and, like TYPE_OTHER, fall through to the stored name in
     * getName.
     */
    public static final int TYPE_DEATHDAY = 8;
    public static final int TYPE_GRADU = 6;
    public static final int TYPE_LOVEING = 1;
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_SCHOOL = 5;
    public static final int TYPE_WEDDING = 2;
    public static final int TYPE_WORK = 7;
    public String name;
    public int type;

    public AnniversaryType(int type) {
        this.type = type;
    }

    /**
     * Checks the code against 1, 2, 5, 6, 7 and 8 in turn and returns the fixed label for the
     * first match. Those six codes ignore the name field, so after setName("x") a type of 5 still
     * yields "入学". Any other code returns the name field, which is null until setName is called.
     */
    public String getName() {
        int type = this.type;
        if (type == 1) {
            return "恋爱";
        }
        if (type == 2) {
            return "结婚";
        }
        if (type == 5) {
            return "入学";
        }
        if (type == 6) {
            return "毕业";
        }
        if (type == 7) {
            return "工作";
        }
        if (type == 8) {
            return "逝世";
        }
        return this.name;
    }

    public int getType() {
        return this.type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

}
