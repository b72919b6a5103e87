/*
 * Abstract base type with no fields or methods; subclasses supply all behavior.
 */
package com.welderex.wear;

public abstract class BaseStore {
}
