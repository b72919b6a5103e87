/*
 * Declares no members; being abstract, it cannot be instantiated on its own.
 */
package com.welderex.wear;

public abstract class EmptyBase {
}
