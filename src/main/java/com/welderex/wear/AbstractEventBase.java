/*
 * Declares an empty abstract base class that has no members at all.
 */
package com.welderex.wear;

public abstract class AbstractEventBase {
}
