/*
 * Calls methods by name through reflection and returns the result cast to the caller's type. It
 * looks the method up on the given class first, then walks up the superclass chain. Each failure
 * yields null: a null argument, a length mismatch, a method that is not found, or a thrown error.
 * Only thrown errors are logged.
 */
package com.didi.drivingrecorder.user.lib.widget.reflection;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.Arrays;

public abstract class ReflectionUtils {

    private static final String LOG_TAG = "Reflection";

    public static <T> T invokeStatic(Class<?> cls, String name) {
        // Shorthand for a static method with no parameters.
        return invokeStatic(cls, name, new Class[]{}, new Object[]{});
    }

    public static <T> T invokeStatic(Class<?> clazz, String name, Class[] argTypes, Object[] argValues) {
        if (clazz == null || name == null || argTypes == null || argValues == null) {
            return null;
        }

        // 参数数量必须一致
        if (argTypes.length != argValues.length) {
            return null;
        }

        try {
            Method method = findMethod(clazz, name, argTypes);
            if (method != null) {
                method.setAccessible(true);
                // Method.invoke ignores the receiver for a static method. The cast is unchecked,
                // so a wrong T only fails where the caller assigns the result.
                return (T) method.invoke(clazz, argValues);
            }
        } catch (Throwable t) {
            Log.w(LOG_TAG, "Invoke " + name + "(" + Arrays.toString(argTypes) + ") of " + clazz + " error", t);
        }

        return null;
    }

    public static <T> T invokeMethod(Object instance, String name, Class[] argTypes, Object[] argValues) {
        if (instance == null || name == null || argTypes == null || argValues == null) {
            return null;
        }

        // 参数数量必须一致
        if (argTypes.length != argValues.length) {
            return null;
        }

        // Lookup starts from the runtime class, and the walk in findMethod also reaches methods
        // declared on superclasses, private ones included.
        Class clazz = instance.getClass();

        try {
            Method method = findMethod(clazz, name, argTypes);
            if (method != null) {
                method.setAccessible(true);
                return (T) method.invoke(instance, argValues);
            }
        } catch (Throwable t) {
            Log.w(LOG_TAG, "Invoke " + name + "(" + Arrays.toString(argTypes) + ") of " + instance + " error", t);
        }

        return null;
    }

    private static Method findMethod(Class<?> clazz, String name, Class<?>[] paramTypes) {
        try {
            // getDeclaredMethod needs exact parameter types, so a subtype or boxed type in
            // argTypes will not match. Interfaces are not searched.
            return clazz.getDeclaredMethod(name, paramTypes);

        } catch (NoSuchMethodException e) {
            Class superClazz = clazz.getSuperclass();
            if (superClazz == null) {
                return null;
            }
            return findMethod(superClazz, name, paramTypes);
        }
    }
}
