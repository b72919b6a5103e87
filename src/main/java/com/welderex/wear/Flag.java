/*
 * Empty marker interface with no methods for implementers to provide.
 */
package com.welderex.wear;

public interface Flag {
}
