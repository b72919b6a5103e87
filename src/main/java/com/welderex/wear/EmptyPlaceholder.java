/*
 * Memberless abstract class that cannot be instantiated directly.
 */
package com.welderex.wear;

public abstract class EmptyPlaceholder {
}
