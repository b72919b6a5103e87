/*
 * Empty abstract class with no members, usable only as a type.
 */
package com.welderex.wear;

public abstract class BaseMarker {}
