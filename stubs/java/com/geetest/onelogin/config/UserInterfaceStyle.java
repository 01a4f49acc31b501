// Stand-in for Geetest OneLogin (not served here): only the members this app calls.
package com.geetest.onelogin.config;

public enum UserInterfaceStyle {
    UNSPECIFIED
}
