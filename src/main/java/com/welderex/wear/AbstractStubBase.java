package com.welderex.wear;

/**
 * Declares an abstract base class that has no fields, constructors or methods.
 */
public abstract class AbstractStubBase {
}
