/*
 * Marker interface with no methods, so implementing it adds no obligations.
 */
package com.welderex.wear;

public interface ReservedInterface {
}
