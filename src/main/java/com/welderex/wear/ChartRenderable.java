/*
 * Interface combining ChartElement and SelectableItem, declaring no members of its own.
 */
package com.welderex.wear;

public interface ChartRenderable extends ChartElement, SelectableItem {}
