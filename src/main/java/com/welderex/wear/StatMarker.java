/*
 * Declares an empty interface, usable only as a marker type.
 */
package com.welderex.wear;

public interface StatMarker {
}
