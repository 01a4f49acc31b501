/*
 * Wraps a mutable boolean plus two more flags so one shared object can be read and changed by
 * several holders. The no-argument constructor passes false to the one-argument constructor, and
 * interupt and canInter also start false.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class BooleanHolder implements Serializable {
    private boolean value;
    private boolean interupt;

    private boolean canInter = false;

    public BooleanHolder() {
        this(false);
    }

    public boolean isCanInter() {
        return canInter;
    }

    public void setCanInter(boolean canInter) {
        this.canInter = canInter;
    }

    public BooleanHolder(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public boolean isInterupt() {
        return interupt;
    }

    public void setInterupt(boolean interupt) {
        this.interupt = interupt;
    }
}
