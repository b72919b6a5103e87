/*
 * Empty abstract base class with no members or behavior of its own.
 */
package com.welderex.wear;

public abstract class PlaceholderBaseA2 {}
