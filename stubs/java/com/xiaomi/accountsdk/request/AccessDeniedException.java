/** Stand-in for the Xiaomi account SDK's AccessDeniedException (not served by any registry): the account server refused the request. */
package com.xiaomi.accountsdk.request;

public class AccessDeniedException extends Exception {
    public AccessDeniedException(String message) {
        super(message);
    }
}
