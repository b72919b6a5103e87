/*
 * Single-method callback interface that receives one untyped Object value.
 */
package com.welderex.wear;

public interface ValueCallback2 {
    void call(Object obj);
}
