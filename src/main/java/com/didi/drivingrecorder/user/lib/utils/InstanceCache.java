/*
 * Creates and keeps one instance per class through its no-argument constructor, which may be
 * private. A lookup in the concurrent map comes first, and a per-class lock guards creation.
 */
package com.didi.drivingrecorder.user.lib.utils;

import com.didi.dr.util.AppLogger;

import java.lang.reflect.Constructor;
import java.util.concurrent.ConcurrentHashMap;

public class InstanceCache {

    private static final ConcurrentHashMap<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    public static <T> T getInstance(Class<T> clazz) {
        Object instance = instanceCache.get(clazz);
        if (instance != null) {
            return (T) instance;
        }
        // Locks on the Class object and checks the map again, so two threads racing on the same
        // class build only one instance.
        synchronized (clazz) {
            instance = instanceCache.get(clazz);
            if (instance != null) {
                return (T) instance;
            }
            try {
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
                instanceCache.put(clazz, instance);
            } catch (Exception e) {
                AppLogger.error("Initialize class " + clazz + " error", e.toString());
            }
        }
        return (T) instance;
    }
}
