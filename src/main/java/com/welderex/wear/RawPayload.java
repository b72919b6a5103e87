/*
 * Immutable holder pairing a boolean flag with a byte array, stored and returned by reference.
 */
package com.welderex.wear;

final class RawPayload {
    private final boolean flag;
    private final byte[] data;

    RawPayload(boolean flag, byte[] data) {
        this.flag = flag;
        this.data = data;
    }

    boolean getFlag() {
        return this.flag;
    }

    byte[] getData() {
        return this.data;
    }
}
