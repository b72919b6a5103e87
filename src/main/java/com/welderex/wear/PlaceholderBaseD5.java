/*
 * Empty abstract class; it declares no state or behavior.
 */
package com.welderex.wear;

public abstract class PlaceholderBaseD5 {}
