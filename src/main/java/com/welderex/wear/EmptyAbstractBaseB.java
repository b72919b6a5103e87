/*
 * Abstract class without members; it can only serve as a base class.
 */
package com.welderex.wear;

public abstract class EmptyAbstractBaseB {
}
