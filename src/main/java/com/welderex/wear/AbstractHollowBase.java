package com.welderex.wear;

/**
 * Declares an empty abstract base class that defines no fields or methods.
 */
public abstract class AbstractHollowBase {
}
