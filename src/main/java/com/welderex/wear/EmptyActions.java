/*
 * Offers a static method, noOp, whose body does nothing.
 */
package com.welderex.wear;

public abstract class EmptyActions {
    public static void noOp() {
    }
}
