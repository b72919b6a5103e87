/*
 * Empty abstract class with no members; it declares no behaviour.
 */
package com.welderex.wear;

public abstract class PlaceholderBase {
}
