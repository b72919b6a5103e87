/*
 * Empty abstract class with no members or constructors declared.
 */
package com.welderex.wear;

public abstract class ReservedAbstractTypeOne {
}
