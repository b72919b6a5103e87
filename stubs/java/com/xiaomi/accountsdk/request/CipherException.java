/** Stand-in for the Xiaomi account SDK's CipherException (not served by any registry): encrypting or decrypting failed. */
package com.xiaomi.accountsdk.request;

public class CipherException extends Exception {
    public CipherException(String message) {
        super(message);
    }

    public CipherException(Throwable cause) {
        super(cause);
    }
}
