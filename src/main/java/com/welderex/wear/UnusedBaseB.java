/*
 * Declares an empty abstract class with no fields or methods of its own.
 */
package com.welderex.wear;

public abstract class UnusedBaseB {
}
