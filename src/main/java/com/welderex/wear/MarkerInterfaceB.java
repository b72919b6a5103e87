/*
 * Empty marker interface; it declares no methods or constants.
 */
package com.welderex.wear;

public interface MarkerInterfaceB {
}
