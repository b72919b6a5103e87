package com.welderex.wear;

/**
 * Declares an empty abstract base class with no members of its own.
 */
public abstract class AbstractVacantBase {
}
