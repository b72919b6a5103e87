/*
 * Memberless abstract class, so it cannot be instantiated on its own.
 */
package com.welderex.wear;

public abstract class EmptyTemplate {
}
