/*
 * When run, asks the adapter's watch listener, if one is set, to refresh the location of the watch
 * reached through the callback's click listener, at its holder's current position.
 */
package com.evdevan.xun.adapter;

class AuthRefreshTask implements Runnable {
    final AuthDialogCallback listener;
    AuthRefreshTask(AuthDialogCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.clickListener.adapter.watchListener!= null) {
            listener.clickListener.adapter.watchListener.onRefreshLocation(listener.clickListener.watch, listener.clickListener.holder.getAdapterPosition());
        }
    }
}
