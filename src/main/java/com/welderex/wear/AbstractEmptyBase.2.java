package com.welderex.wear;

/**
 * Declares no members; subclasses share only this type.
 */
public abstract class AbstractEmptyBase {
}
