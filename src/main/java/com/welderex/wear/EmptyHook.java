/*
 * Exposes one static invoke method with an empty body.
 */
package com.welderex.wear;

public abstract class EmptyHook {
    public static void invoke() {
    }
}
