// Stand-in for Geetest OneLogin (not served here): only the members this app calls.
package com.geetest.onelogin.utils;

import java.lang.reflect.Field;

/** Checks, by reflection, that a carrier SDK's classes and members are present. */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    private static Class<?> find(String className) throws ClassNotFoundException {
        return Class.forName(className, false, ReflectUtils.class.getClassLoader());
    }

    public static boolean classExists(String className) {
        try {
            find(className);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /** The static field's value if it is of the given type, else null. */
    public static Object getStaticField(String className, String fieldName, Class<?> type) {
        try {
            Field field = find(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            Object value = field.get(null);
            return type.isInstance(value) ? value : null;
        } catch (Throwable t) {
            return null;
        }
    }

    public static boolean hasMethod(String className, String methodName, Class<?>... parameterTypes) {
        try {
            find(className).getDeclaredMethod(methodName, parameterTypes);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /** label names the check in the debug log. */
    public static boolean hasConstructor(String className, String label, Class<?>... parameterTypes) {
        try {
            find(className).getDeclaredConstructor(parameterTypes);
            return true;
        } catch (Throwable t) {
            DebugLog.debug("no constructor " + label + " in " + className);
            return false;
        }
    }
}
