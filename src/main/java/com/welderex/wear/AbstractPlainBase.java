package com.welderex.wear;

/**
 * Declares an abstract base class with an empty body and no members.
 */
public abstract class AbstractPlainBase {
}
