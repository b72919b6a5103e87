/** Stand-in for the Xiaomi OAuth SDK's XMAuthericationException (not served by any registry): the authorization was refused. */
package com.xiaomi.account.openauth;

public class XMAuthericationException extends Exception {
    public XMAuthericationException(String message) {
        super(message);
    }
}
