/*
 * Abstract class with no members; subclasses supply all state and behaviour.
 */
package com.welderex.wear;

public abstract class AbstractDevice {
}
