/*
 * Declares two no-argument callbacks, onConfirm and onClose, for implementers to supply.
 */
package com.welderex.wear;

public interface DialogCallback {
    void onConfirm();
    void onClose();
}
