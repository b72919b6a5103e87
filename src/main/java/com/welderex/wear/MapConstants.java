/*
 * An empty abstract class that declares no constants, fields or methods.
 */
package com.welderex.wear;

public abstract class MapConstants {}
