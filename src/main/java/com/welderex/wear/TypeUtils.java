/*
 * Reflection helpers: check whether a class is a primitive, a primitive wrapper, String or Void,
 * and reduce a Type to its raw Class.
 */
package com.welderex.wear;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public  abstract  class TypeUtils {
    /**
     * Null input throws at isPrimitive. Matching uses exact class equality, so any other class,
     * such as BigDecimal, returns false.
     */
    public static boolean isPrimitiveOrBoxed(Class tpe) {
        if (tpe.isPrimitive()) {
            return true;
        }

        if (tpe.equals(String.class)) {
            return true;
        }

        if (tpe.equals(Integer.class)) {
            return true;
        }

        if (tpe.equals(Long.class)) {
            return true;
        }

        if (tpe.equals(Double.class)) {
            return true;
        }

        if (tpe.equals(Float.class)) {
            return true;
        }

        if (tpe.equals(Boolean.class)) {
            return true;
        }
        if (tpe.equals(Short.class)) {
            return true;
        }
        if (tpe.equals(Character.class)) {
            return true;
        }
        if (tpe.equals(Byte.class)) {
            return true;
        }
        if (tpe.equals(Void.class)) {
            return true;
        }
        return false;
    }

    public static Class getRawClass(Type type) {
       // Loops because getRawType returns a Type: for List<String> the first pass yields
       // List.class and the next returns it. Generic array types, type variables and wildcards
       // throw IllegalArgumentException.
       while (true) {
            if (type instanceof Class) {
                return (Class) type;
            } else if (type instanceof ParameterizedType) {
                type = ((ParameterizedType) type).getRawType();
            } else {
                throw new IllegalArgumentException("TODO");
            }
        }
    }

}
