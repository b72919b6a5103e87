/*
 * Memberless abstract class, so it cannot be instantiated directly.
 */
package com.welderex.wear;

public abstract class EmptyFrame {
}
