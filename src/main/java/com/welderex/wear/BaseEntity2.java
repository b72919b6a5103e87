/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.welderex.wear;

public abstract class BaseEntity2 {
}
