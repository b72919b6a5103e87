/*
 * Passes values through unchanged in both convert forms and ignores the target type; isSupported
 * accepts only classes that TypeUtils.isPrimitiveOrBoxed approves.
 */
package com.welderex.wear;

import java.lang.reflect.Type;

public final class IdentityConverter implements ValueTransformer, ValueConverter {
    @Override
    public final Object convert(Object obj) {
        return obj;
    }

    @Override
    public final Object convert(Object obj, Type type) {
        return obj;
    }

    @Override
    public final boolean isSupported(Class cls) {
        return TypeUtils.isPrimitiveOrBoxed(cls);
    }
}
