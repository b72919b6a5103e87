/*
 * Abstract class with no members; instances exist only through subclasses.
 */
package com.welderex.wear;

public abstract class BaseListener {
}
