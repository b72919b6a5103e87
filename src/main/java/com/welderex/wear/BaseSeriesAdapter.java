/*
 * Abstract class without members; subclasses supply all behaviour.
 */
package com.welderex.wear;

public abstract class BaseSeriesAdapter {
}
