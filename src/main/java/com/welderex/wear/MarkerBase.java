/*
 * Abstract class with no members, usable only as a shared supertype.
 */
package com.welderex.wear;

public abstract class MarkerBase {
}
