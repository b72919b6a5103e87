package com.welderex.wear;

/**
 * Has no members; being abstract, it is usable only through subclasses.
 */
public abstract class AbstractStub {
}
