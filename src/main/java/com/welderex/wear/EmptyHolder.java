/*
 * Has no members; being abstract, it cannot be instantiated.
 */
package com.welderex.wear;

public abstract class EmptyHolder {
}
