/*
 * Empty abstract class with no fields, methods or constructors.
 */
package com.welderex.wear;

public abstract class PlaceholderBaseE4 {}
