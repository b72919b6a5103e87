/*
 * Declares a listener that takes a boolean flag and returns a boolean.
 */
package com.welderex.wear;

public interface FlagListener extends BaseListener2 {
    boolean accept(boolean boleanFlag);
}
