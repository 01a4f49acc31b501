/*
 * Single-method callback interface, so a lambda can implement it.
 */
package com.evlarix.astrolabe.api;

/**
 * Told the new unread count whenever it changes.
 */
public interface CountListener {
    void onCountChanged(int count);
}
