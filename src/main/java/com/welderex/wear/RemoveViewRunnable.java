/*
 * When run, removes the owner dialog's content view from its options container, then calls two
 * PickerDialog accessors in that order.
 */
package com.welderex.wear;

final class RemoveViewRunnable implements Runnable {
    @Override
    public final void run() {
        this.owner.options.container.removeView(this.owner.contentView);
        PickerDialog.access$7200(this.owner);
        PickerDialog.access$7300(this.owner);
        this.owner.getClass();
    }

    final PickerDialog owner;

    RemoveViewRunnable(PickerDialog owner) {
        this.owner = owner;
    }
}
