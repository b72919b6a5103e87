/*
 * Declares an abstract class with no declared fields or methods.
 */
package com.welderex.wear;

public abstract class PlaceholderTypeC {
}
