package com.welderex.wear;

/**
 * Implementers supply two strings, a title and a subtitle.
 */
public interface NamedValues {
    public String getTitle();
    public String getSubtitle();
}
