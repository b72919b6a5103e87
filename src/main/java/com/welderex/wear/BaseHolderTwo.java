/*
 * Empty abstract base class with no members, state or behavior of its own.
 */
package com.welderex.wear;

public abstract class BaseHolderTwo {
}
