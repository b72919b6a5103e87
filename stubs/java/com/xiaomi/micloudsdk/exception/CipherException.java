/** Stand-in for the Xiaomi cloud SDK's CipherException (not served by any registry): encrypting or decrypting failed. */
package com.xiaomi.micloudsdk.exception;

public class CipherException extends Exception {
    public CipherException(String message) {
        super(message);
    }

    public CipherException(Throwable cause) {
        super(cause);
    }
}
