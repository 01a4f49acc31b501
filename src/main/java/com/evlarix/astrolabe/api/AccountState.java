/*
 * Holds a client-side snapshot of the account: the account info, the Person record and a logged-in
 * flag, read and written only through plain getters and setters.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.Person;
import com.evlarix.astrolabe.entity.UserAccountInfo;

public class AccountState implements ApiModel {

    /**
     * Both object fields stay null until their setters run, and loggedIn defaults to false.
     */
    private UserAccountInfo accountInfo = null;
    private Person person = null;
    private boolean loggedIn;

    public UserAccountInfo getAccountInfo() {
        return accountInfo;
    }

    public Person getPerson() {
        return person;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setAccountInfo(UserAccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

}
