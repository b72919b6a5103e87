package com.miui.tsmclient.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Stand-in for the Xiaomi TSM client SDK's ReflectUtil (not served by any registry): makes objects and calls methods by name; null when that fails. */
public final class ReflectUtil {
    private ReflectUtil() {
    }

    /** A new instance of className made with the constructor of the given parameter types; null if there is none. */
    public static Object newInstance(String className, Class<?>[] parameterTypes, Object[] args) {
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Exception e) {
            LogUtils.e("newInstance of " + className + " failed", e);
            return null;
        }
    }

    /** Calls the method of that name (and number of arguments) on obj, private ones too. */
    public static Object callObjectMethod(Object obj, String methodName, Object[] args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        int count = args == null ? 0 : args.length;
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && method.getParameterTypes().length == count) {
                    method.setAccessible(true);
                    return method.invoke(obj, args);
                }
            }
        }
        throw new NoSuchMethodException(methodName);
    }
}
