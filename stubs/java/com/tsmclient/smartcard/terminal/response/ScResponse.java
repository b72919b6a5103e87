package com.tsmclient.smartcard.terminal.response;

import java.util.Arrays;

/** Stand-in for the Xiaomi TSM client SDK's ScResponse (not served by any registry): a secure element's answer to one APDU, data and status word. */
public class ScResponse {
    private final byte[] bytes;

    public ScResponse(byte[] bytes) {
        this.bytes = bytes;
    }

    /** The whole answer, status word included. */
    public byte[] toBytes() {
        return bytes;
    }

    /** The status word: the answer's last two bytes. */
    public ScResponse getStatus() {
        if (bytes == null || bytes.length < 2) {
            return new ScResponse(null);
        }
        return new ScResponse(Arrays.copyOfRange(bytes, bytes.length - 2, bytes.length));
    }
}
