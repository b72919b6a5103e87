/*
 * Has no fields or methods; being abstract, it cannot be created.
 */
package com.welderex.wear;

public abstract class EmptyUnit {
}
