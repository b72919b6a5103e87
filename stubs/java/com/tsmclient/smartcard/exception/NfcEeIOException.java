package com.tsmclient.smartcard.exception;

import java.io.IOException;

/** Stand-in for the Xiaomi TSM client SDK's NfcEeIOException (not served by any registry): the secure element answered with an error status. */
public class NfcEeIOException extends IOException {
    private final int status;

    public NfcEeIOException(String message, int status) {
        super(message + " (status " + status + ")");
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
