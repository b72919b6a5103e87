/*
 * Abstract class with no body; subclasses gain nothing from it.
 */
package com.welderex.wear;

public abstract class BaseRepository {
}
