/*
 * Content observer that forwards each change notification to AccountManager.onValueChanged with
 * the type and key fixed at construction.
 */
package com.welderex.wear;

import android.database.ContentObserver;

public class ValueChangeObserver extends ContentObserver {

    private AccountManager store;
    private int type;
    private String key;

    ValueChangeObserver(AccountManager uacctStore, int type, String key) {
        // With a null Handler, onChange runs directly on the thread that delivers the
        // notification.
        super(null);
        this.store = uacctStore;
        this.type = type;
        this.key = key;
    }

    @Override
    public void onChange(boolean b) {
        if (store != null)
            store.onValueChanged(this.type, key);
    }
}
