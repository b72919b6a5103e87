package com.welderex.wear;

/**
 * Takes one value of a stream (or its error); may throw.
 */
public interface Consumer<T> {
    void accept(T t) throws Throwable;
}
