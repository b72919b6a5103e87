/*
 * Empty abstract class with no members; it can only be subclassed.
 */
package com.welderex.wear;

public abstract class AbstractMarkerL1 {}
