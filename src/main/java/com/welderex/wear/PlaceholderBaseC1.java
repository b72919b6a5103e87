/*
 * Empty abstract class declaring no fields, methods or constructors.
 */
package com.welderex.wear;

public abstract class PlaceholderBaseC1 {
}
