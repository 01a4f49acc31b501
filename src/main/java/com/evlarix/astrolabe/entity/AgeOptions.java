/*
 * Pairs a display label with a ReceiverEntity value and a reserved flag, with no logic; until the
 * setters run, the flag is false and the other two fields are null.
 */
package com.evlarix.astrolabe.entity;

public class AgeOptions {
    private boolean isReserved;
    private String label;
    private ReceiverEntity value;

    public String getLabel() {
        return this.label;
    }

    public boolean getReserved() {
        return this.isReserved;
    }

    public ReceiverEntity getValue() {
        return this.value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setReserved(boolean isReserved) {
        this.isReserved = isReserved;
    }

    public void setValue(ReceiverEntity value) {
        this.value = value;
    }

}
