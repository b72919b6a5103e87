/*
 * Abstract class with no members; it can only be instantiated through subclasses.
 */
package com.welderex.wear;

public abstract class AbstractStub {
}
