/*
 * Tightens the presence check for this carrier SDK. The SDK counts as present only if its version
 * field equals one fixed version string and reflection finds every class, method and constructor
 * listed here.
 */
package com.geetest.onelogin.operator.cmcc;

import android.os.Handler;
import android.text.TextUtils;

import com.cmic.gen.sdk.auth.GenTokenListener;
import com.geetest.onelogin.operator.OperatorSdk;
import com.geetest.onelogin.utils.ReflectUtils;
import org.json.JSONObject;

public class CmccSdk extends OperatorSdk {

    public CmccSdk(String name) {
        super(name);
    }

    private boolean isVersionMatched() {
        // The version is read reflectively from a static SDK_VERSION field, and any non-String
        // result, null included, fails the instanceof test.
        Object ver = ReflectUtils.getStaticField(
                "com.cmic.gen.sdk.auth.c",
                "SDK_VERSION",
                String.class
        );
        return ver instanceof String && TextUtils.equals("quick_login_android_5.9.3", (String) ver);
    }

    private boolean hasRequiredClasses() {
        return ReflectUtils.classExists(getName())
                && ReflectUtils.classExists("com.cmic.gen.sdk.auth.GenTokenListener")
                && ReflectUtils.classExists("com.cmic.gen.sdk.a");
    }

    private boolean hasRequiredMethods() {
        // The lookups below that take a callback use this listener type, so their signatures must
        // match it exactly.
        Class<GenTokenListener> listenerType = GenTokenListener.class;
        return ReflectUtils.classExists("com.cmic.gen.sdk.auth.c")
                && ReflectUtils.hasMethod("com.cmic.gen.sdk.auth.c", "setOverTime", long.class)
                && ReflectUtils.hasMethod("com.cmic.gen.sdk.auth.c", "setDebugMode", boolean.class)
                && ReflectUtils.hasMethod(
                "com.cmic.gen.sdk.auth.c",
                "",
                com.cmic.gen.sdk.a.class,
                String.class,
                String.class,
                String.class,
                int.class,
                listenerType
        )
                && ReflectUtils.hasConstructor("com.cmic.gen.sdk.auth.c", "", Handler.class)
                && ReflectUtils.hasConstructor("com.cmic.gen.sdk.auth.c", "", com.cmic.gen.sdk.auth.a.class)
                && ReflectUtils.hasMethod(
                "com.cmic.gen.sdk.auth.c",
                "",
                listenerType
        )
                && ReflectUtils.hasMethod(
                "com.cmic.gen.sdk.auth.c",
                "callBackResult",
                String.class,
                String.class,
                com.cmic.gen.sdk.a.class,
                JSONObject.class
        );
    }

    @Override
    protected boolean checkSdkPresent() {
        // The && chain runs the version check first and stops at the first failure, so the class
        // and method lookups run only for the matching version.
        return isVersionMatched() && hasRequiredClasses() && hasRequiredMethods();
    }
}
