/*
 * Holds a recommendation module response: a type code, a permission flag, recommended persons in
 * items and a separate personList. getNewItems filters items by their new flag and hasNewRecomm
 * builds on it, while getPersons copies items into a list typed as the Person supertype.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推荐模块
 */
public class RecommModuleResp implements ApiModel, Serializable {


    private int recommType;

    private boolean hasPermission;

    private ArrayList<RecommPerson> items = new ArrayList<>();

    private ArrayList<Person> personList = new ArrayList<>();


    public ArrayList<RecommPerson> getItems() {
        return items;
    }

    /**
     * Builds a fresh list on each call holding only entries whose isNew is true, in original
     * order.
     */
    public ArrayList<RecommPerson> getNewItems() {
        ArrayList<RecommPerson> persons = new ArrayList<>();
        // Relies on items being non-null; the default keeps it so unless setItems passes null.
        for (RecommPerson recommPerson : items) {
            if (recommPerson.isNew()) {
                persons.add(recommPerson);
            }
        }
        return persons;
    }

    public ArrayList<Person> getPersonList() {
        return personList;
    }

    /**
     * Widens each RecommPerson to Person in a new list; personList is not consulted here.
     */
    public ArrayList<Person> getPersons() {
        ArrayList<Person> persons = new ArrayList<>();
        for (RecommPerson recommPerson : items) {
            persons.add(recommPerson);
        }
        return persons;
    }

    public int getRecommType() {
        return recommType;
    }

    /**
     * Builds the whole filtered list just to test its size; true when at least one item is new.
     */
    public boolean hasNewRecomm() {
        ArrayList<RecommPerson> recommPeople = getNewItems();
        return recommPeople.size() > 0;
    }

    public boolean isHasPermission() {
        return hasPermission;
    }

    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    public void setItems(ArrayList<RecommPerson> items) {
        this.items = items;
    }

    public void setPersonList(ArrayList<Person> personList) {
        this.personList = personList;
    }

    public void setRecommType(int recommType) {
        this.recommType = recommType;
    }
}
