/*
 * Callbacks for selecting, deselecting and toggling a SelectableItem, each returning a boolean.
 */
package com.welderex.wear;

public interface SelectionHandler {
    boolean handleSelect(SelectableItem item);

    boolean handleDeselect(SelectableItem item);

    boolean handleToggle(SelectableItem item);
}
