/*
 * Abstract class with no fields or methods, so subclasses inherit nothing.
 */
package com.welderex.wear;

public abstract class BaseAdapterItem {
}
