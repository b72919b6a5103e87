/*
 * Abstract class with no fields or behavior beyond a no-argument constructor.
 */
package com.welderex.wear;

public abstract class EventBaseMarker {
    public EventBaseMarker() {
    }
}
