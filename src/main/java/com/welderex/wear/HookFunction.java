package com.welderex.wear;

/**
 * A hook that replaces a value (a scheduler or the Callable making one) by another.
 */
public interface HookFunction {

    Object apply(Object value) throws Throwable;
}
