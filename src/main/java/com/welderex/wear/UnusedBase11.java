/*
 * Abstract class with no members, adding no state or behavior.
 */
package com.welderex.wear;

public abstract class UnusedBase11 {
}
