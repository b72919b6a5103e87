/*
 * Declares an abstract class with no members, used only as a type.
 */
package com.welderex.wear;

public abstract class AbstractBaseD {
}
