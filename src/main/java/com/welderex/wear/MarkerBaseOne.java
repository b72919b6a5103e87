/*
 * Empty abstract base class that declares no fields or methods.
 */
package com.welderex.wear;

public abstract class MarkerBaseOne {
}
