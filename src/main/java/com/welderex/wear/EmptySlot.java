/*
 * Abstract class with no members, so it cannot be instantiated.
 */
package com.welderex.wear;

public abstract class EmptySlot {
}
