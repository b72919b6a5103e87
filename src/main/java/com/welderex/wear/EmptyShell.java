/*
 * Has no fields or methods; being abstract, it cannot be created directly.
 */
package com.welderex.wear;

public abstract class EmptyShell {
}
