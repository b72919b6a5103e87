/*
 * Abstract class without fields or methods; it cannot be created directly.
 */
package com.welderex.wear;

public abstract class EmptyContainer {
}
