/*
 * Empty interface with no methods, so any class can implement it.
 */
package com.welderex.wear;

public interface ReservedMarkerInterface {
}
