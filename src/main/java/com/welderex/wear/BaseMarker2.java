/*
 * Empty abstract base type with no fields or methods of its own.
 */
package com.welderex.wear;

public abstract class BaseMarker2 {
}
