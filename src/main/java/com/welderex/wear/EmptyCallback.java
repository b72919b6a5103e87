/*
 * Offers one static invoke method whose body performs no work.
 */
package com.welderex.wear;

public abstract class EmptyCallback {
    public static void invoke() {
    }
}
