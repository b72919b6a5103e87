/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.welderex.wear;

public abstract class AbstractBareBase {
}
