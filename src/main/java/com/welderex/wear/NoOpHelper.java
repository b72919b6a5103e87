/*
 * Provides a static method whose empty body does nothing when called.
 */
package com.welderex.wear;

public abstract class NoOpHelper {

    public static void noOp() {
    }
}
