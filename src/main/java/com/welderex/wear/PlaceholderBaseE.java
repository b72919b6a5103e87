/*
 * Empty abstract class with no members, usable only as a base type.
 */
package com.welderex.wear;

public abstract class PlaceholderBaseE {
}
