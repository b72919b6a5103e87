/*
 * Empty abstract base class with no members; it cannot be instantiated directly.
 */
package com.welderex.wear;

public abstract class BaseAdapter2 {
}
