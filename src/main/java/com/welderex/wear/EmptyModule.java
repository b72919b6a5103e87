/*
 * Declares nothing; being abstract, it cannot be created on its own.
 */
package com.welderex.wear;

public abstract class EmptyModule {
}
