/*
 * Builds a registry that maps each class in the given list to itself. A null list leaves the
 * registry empty, and repeated classes collapse into one entry.
 */
package com.welderex.wear;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClassRegistry {
    private static final Map<List<Class<?>>, ClassRegistry> globalCache = new HashMap<List<Class<?>>, ClassRegistry>();
    private final Map<Class<?>, Class<?>> registry = new ConcurrentHashMap<Class<?>, Class<?>>();

    public ClassRegistry(List<Class<?>> classes) {
        if (classes != null) {
            for (Class<?> clazz : classes) {
                registry.put(clazz, clazz);
            }
        }
    }
}
