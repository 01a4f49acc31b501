package com.geetest.onelogin;

public final class BooleanConstants {

    public static final Boolean disabled = false;

}
