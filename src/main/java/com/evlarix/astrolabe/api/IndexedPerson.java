/*
 * Pairs a Person with an int index; unlike the other models here it does not implement ApiModel,
 * and index defaults to 0.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.Person;

public class IndexedPerson {

    private int index;
    private Person person;

    public int getIndex() {
        return index;
    }

    public Person getPerson() {
        return person;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPerson(Person person) {
        this.person = person;
    }
}
