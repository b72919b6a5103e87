/** Stand-in for the Xiaomi account SDK's InvalidResponseException (not served by any registry): the server's answer was not usable. */
package com.xiaomi.accountsdk.request;

public class InvalidResponseException extends Exception {
    public InvalidResponseException(String message) {
        super(message);
    }
}
