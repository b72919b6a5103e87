/*
 * Abstract class with no members, so it cannot be instantiated directly.
 */
package com.welderex.wear;

public abstract class EmptyAnchor {
}
