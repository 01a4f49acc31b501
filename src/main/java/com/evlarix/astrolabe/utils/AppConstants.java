package com.evlarix.astrolabe.utils;

/**
 * Constants shared by the community event reports.
 */
public class AppConstants {
    /**
     * The platform sent as "p" with each community event.
     */
    public static final String PLATFORM = "android";
}
