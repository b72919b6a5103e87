/*
 * Declares an abstract base type that has no members at all.
 */
package com.welderex.wear;

public abstract class EmptyBaseD {
}
