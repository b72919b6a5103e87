/** Stand-in for the Xiaomi account SDK's NeedNotificationException (not served by any registry): the user must confirm on a web page. */
package com.xiaomi.accountsdk.account.exception;

public class NeedNotificationException extends Exception {
    private final String notificationUrl;

    public NeedNotificationException(String notificationUrl) {
        super("notification needed");
        this.notificationUrl = notificationUrl;
    }

    public String getNotificationUrl() {
        return notificationUrl;
    }
}
