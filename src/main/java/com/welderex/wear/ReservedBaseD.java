/*
 * Abstract class with no members, usable only as a superclass.
 */
package com.welderex.wear;

public abstract class ReservedBaseD {
}
