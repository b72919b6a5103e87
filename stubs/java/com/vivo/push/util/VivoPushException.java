/** Stand-in for the vivo push SDK's VivoPushException (not served by any registry). */
package com.vivo.push.util;

public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
