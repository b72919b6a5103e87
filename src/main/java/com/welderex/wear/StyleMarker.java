/*
 * Declares an empty interface with no methods, used only as a type.
 */
package com.welderex.wear;

public interface StyleMarker {
}
