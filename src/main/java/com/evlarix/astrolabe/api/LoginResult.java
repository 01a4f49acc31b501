/*
 * Holds the outcome of a login: the account, the person profile and whether the user is
 * registered.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.Person;
import com.evlarix.astrolabe.entity.UserAccountInfo;

public class LoginResult implements ApiModel {
    /**
     * Account and person stay null until set. LoginResultParser leaves both null, and registered
     * false, when the response has no data or its decrypted data is empty.
     */
    private UserAccountInfo account = null;
    private Person person = null;
    private boolean registered;

    public LoginResult() {
    }

    public UserAccountInfo getAccount() {
        return account;
    }

    public Person getPerson() {
        return person;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setAccount(UserAccountInfo account) {
        this.account = account;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }
}
