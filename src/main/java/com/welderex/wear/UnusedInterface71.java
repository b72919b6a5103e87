/*
 * Interface declaring no methods, so any class can implement it without code.
 */
package com.welderex.wear;

public interface UnusedInterface71 {
}
