/*
 * Declares an empty abstract class that can serve only as a base type.
 */
package com.welderex.wear;

public abstract class AbstractNoOp {
}
