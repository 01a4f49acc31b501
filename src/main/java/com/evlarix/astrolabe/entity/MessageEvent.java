/*
 * Immutable event wrapping one message string.
 */
package com.evlarix.astrolabe.entity;

public class MessageEvent {
    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    /**
     * A null msg throws NullPointerException, while a null message simply yields false.
     */
    public boolean is(String msg){
        return msg.equals(message);
    }
}
