/*
 * Holds two strings fixed at construction; only subclasses can create instances.
 */
package com.welderex.wear;

public abstract class NamedPair {
    public final String first;
    public final String second;

    protected NamedPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

}
