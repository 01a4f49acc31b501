/*
 * Defines string constants that name person-record columns, plus a method that returns a fixed
 * selection of them as an array. The array holds seventeen of the twenty constants, so code that
 * needs the others must name them directly.
 */
package com.evlarix.astrolabe.entity;

public class PersonColumns {
    public static final String ADDRESS = "ADDRESS";
    /**
     * The constant name differs from its value: AVATAR maps to the string "PHOTO".
     */
    public static final String AVATAR = "PHOTO";
    public static final String DATE = "DATE";
    public static final String DAY = "DAY";
    public static final String EMAIL = "EMAIL";
    public static final String GENDER = "GENDER";
    public static final String GROUPID = "GROUPID";
    public static final String ISBIRTHDAY = "ISBIRTHDAY";

    public final static String ISLUNAR = "ISLUNAR";
    public final static String LOCALID = "LOCALID";
    public final static String MONTH = "MONTH";
    public static final String NAME = "NAME";
    public static final String NOTE = "NOTE";
    public final static String OPER = "OPER";
    public static final String PHONE = "PHONE";
    public static final String REMAIN = "REMAIN";

    public static final String REMINDFLAG = "REMINDFLAG";
    /**
     * The value is "REMINDSET", not the constant's own name, so code that matches column names by
     * text must use this value.
     */
    public static final String REMINDSETTING = "REMINDSET";

    /**
     * SUID maps to the string "UID", not "SUID".
     */
    public static final String SUID = "UID";
    public static final String YEAR = "YEAR";

    /**
     * Builds a new array on each call, so a caller can change its copy without affecting later
     * calls. ADDRESS, ISBIRTHDAY and REMAIN are left out, and the order is fixed but not
     * alphabetical.
     */
    public static String[] getAllColumns() {
        String[] re = {GROUPID, ISLUNAR, GENDER, EMAIL, AVATAR, NAME, LOCALID, REMINDSETTING, OPER, YEAR,
                MONTH, DAY, SUID, REMINDFLAG, PHONE, NOTE, DATE
        };

        return re;
    }
}
