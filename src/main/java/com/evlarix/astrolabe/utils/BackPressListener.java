/*
 * Single-method callback for a back press that reports its outcome to the caller as a boolean.
 */
package com.evlarix.astrolabe.utils;

public interface BackPressListener {
    boolean onBackPressed();
}
