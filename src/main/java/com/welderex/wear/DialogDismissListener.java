/*
 * Dismiss listener tied to a PickerDialog; on dismiss it only calls getClass on the owner, which
 * throws if that owner is null.
 */
package com.welderex.wear;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final PickerDialog owner;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        owner.getClass();
    }

    DialogDismissListener(PickerDialog pickerDialog) {
        super();
        owner = pickerDialog;
    }
}
