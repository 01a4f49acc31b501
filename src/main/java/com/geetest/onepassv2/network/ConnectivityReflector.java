/*
 * Calls three ConnectivityManager methods through reflection, looking each one up by name and
 * int/String or int/int parameter types on every call and invoking it on the given manager.
 * Lookup, access and invocation exceptions are caught and ignored, so callers see only fallback
 * values: nothing for start, -1 for stop, false for a route request. The methods share no state.
 */
package com.geetest.onepassv2.network;

import android.net.ConnectivityManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @className ConnectivityReflector
 *
 * @classDescription 底层工具类,通过反射方式调用connectivity方法
 */

public class ConnectivityReflector {
    /**
     * Whatever the invoked method returns is discarded, so the caller cannot tell whether the
     * feature started.
     */
    public static void startNetworkFeature(ConnectivityManager cm, int networkType, String featureName) {
        try {
            Method method = ConnectivityManager.class.getDeclaredMethod(
                    "startUsingNetworkFeature", int.class, String.class);
            method.invoke(cm, networkType, featureName);
        } catch (NoSuchMethodException e) {
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
        }
    }

    public static int stopNetworkFeature(ConnectivityManager cm, int networkType, String featureName) {
        // Stays -1 when the lookup or the call throws one of the caught exceptions.
        int result = -1;
        try {
            Method method = ConnectivityManager.class.getDeclaredMethod(
                    "stopUsingNetworkFeature", int.class, String.class);
            result = (Integer) method.invoke(cm, networkType, featureName);
        } catch (NoSuchMethodException e) {
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
        }
        return result;
    }

    public static boolean requestRouteToHost(ConnectivityManager cm, int networkType, int hostAddress) {
        // Stays false when the method cannot be found, accessed or invoked.
        boolean result = false;
        try {
            Method method = ConnectivityManager.class.getDeclaredMethod(
                    "requestRouteToHost", int.class, int.class);
            // The host address is passed as a packed int, matching the int/int overload that is
            // looked up.
            result = (Boolean) method.invoke(cm, networkType, hostAddress);
        } catch (NoSuchMethodException e) {
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
        }
        return result;
    }

}
