package com.welderex.wear;

/**
 * Declares an empty abstract base class; subclasses inherit nothing from it.
 */
public abstract class AbstractShellBase {
}
