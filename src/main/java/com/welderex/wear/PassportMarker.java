package com.welderex.wear;

/**
 * Declares no members; implementing it only tags a type.
 */
public interface PassportMarker {
}
