/*
 * Plain mutable holder pairing an integer day count, a name and a words string with a Person
 * object, with no logic beyond getters and setters.
 */
package com.evlarix.astrolabe.entity;

public class FunEntity {
    private int liveDay;
    private String name;
    /**
     * Held by reference: setPerson stores the caller's object itself, so later changes to it show
     * through here.
     */
    private Person person;
    private String words;

    public int getLiveDay() {
        return liveDay;
    }

    public String getName() {
        return name;
    }

    public Person getPerson() {
        return person;
    }

    public String getWords() {
        return words;
    }

    public void setLiveDay(int liveDay) {
        this.liveDay = liveDay;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
