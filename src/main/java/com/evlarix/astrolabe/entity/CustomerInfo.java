/*
 * Holds four strings fixed by the constructor. All are final and the class has no getters, so an
 * instance never changes after it is built, and nulls are kept as given.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

/**
 * The sender or receiver of an order: user id, name, avatar and the message left with it.
 */
public class CustomerInfo implements Serializable {
    private final String userId;
    private final String name;
    private final String avatar;
    private final String message;

    public CustomerInfo(String userId, String name, String avatar, String message) {
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
        this.message = message;
    }
}
