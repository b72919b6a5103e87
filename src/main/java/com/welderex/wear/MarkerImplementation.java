/*
 * Implements Marker with an empty body and adds no members of its own.
 */
package com.welderex.wear;

public class MarkerImplementation implements Marker {
}
