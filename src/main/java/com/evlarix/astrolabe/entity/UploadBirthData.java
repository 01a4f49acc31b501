/*
 * Describes one row of a list: a type code, a single Person or a list of Persons, and flags for
 * dividers above and below.
 */
package com.evlarix.astrolabe.entity;

import java.util.ArrayList;

public class UploadBirthData {
    /**
     * Named codes for the type field; setType does not check its argument, so any int can be
     * stored.
     */
    public static final int EMPTY = 0;
    public static final int LIST = 1;
    public static final int TITLE = 2;
    public static final int GRID = 3;

    /**
     * Nothing in this class ties the type code to which of person or persons is filled in; either
     * or both may be null.
     */
    private Person person;
    private int type;
    /**
     * Both divider flags default to false until set.
     */
    private boolean showTopDivider;
    private boolean showBottomDivider;
    private ArrayList<Person> persons;

    public Person getPerson() {
        return person;
    }

    public ArrayList<Person> getPersons() {
        return persons;
    }

    public int getType() {
        return type;
    }

    public boolean isShowBottomDivider() {
        return showBottomDivider;
    }

    public boolean isShowTopDivider() {
        return showTopDivider;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public void setPersons(ArrayList<Person> persons) {
        this.persons = persons;
    }

    public void setShowBottomDivider(boolean showBottomDivider) {
        this.showBottomDivider = showBottomDivider;
    }

    public void setShowTopDivider(boolean showTopDivider) {
        this.showTopDivider = showTopDivider;
    }

    public void setType(int type) {
        this.type = type;
    }
}
