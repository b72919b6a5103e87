/*
 * Abstract class with no members; subclasses inherit nothing from it.
 */
package com.welderex.wear;

public abstract class AbstractStub2 {
}
