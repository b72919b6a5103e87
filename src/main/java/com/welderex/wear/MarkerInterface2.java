/*
 * Declares an empty interface with no methods or constants.
 */
package com.welderex.wear;

public interface MarkerInterface2 {
}
