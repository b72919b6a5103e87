/*
 * Declares an empty abstract class that subclasses can share only as a common type, since it adds
 * no state or behavior.
 */
package com.welderex.wear;

public abstract class BaseEntity {
}
