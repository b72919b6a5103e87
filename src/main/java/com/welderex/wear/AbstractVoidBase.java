package com.welderex.wear;

/**
 * Declares an abstract base class whose body defines no members at all.
 */
public abstract class AbstractVoidBase {
}
