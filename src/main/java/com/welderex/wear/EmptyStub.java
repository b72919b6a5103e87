/*
 * Declares no members and, being abstract, cannot be instantiated.
 */
package com.welderex.wear;

public abstract class EmptyStub {
}
