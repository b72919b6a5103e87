package com.welderex.wear;

/**
 * Actions on a row of the watch app list: open it, uninstall it or hide it.
 */
public interface OnItemActionListener {

    void onItemClick(int position);

    void onUninstallClick(int position);

    default void onHideClick(int position) {
    }
}
