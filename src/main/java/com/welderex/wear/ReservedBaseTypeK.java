/*
 * Empty abstract class with an empty body and no members.
 */
package com.welderex.wear;

public abstract class ReservedBaseTypeK {
}
