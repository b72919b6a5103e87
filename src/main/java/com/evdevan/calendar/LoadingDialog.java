package com.evdevan.calendar;

import android.content.Context;

import com.bralalor.client.R;

/**
 * The progress dialog under the name the older screens import: com.welderex.wear.LoadingDialog
 * with a listener that hears when the user cancels or the dialog goes away. setup, setupDialog,
 * initView and refresh all put it in its waiting state; setMessage and setLoadingText are setStatus.
 */
public class LoadingDialog extends com.welderex.wear.LoadingDialog {

    /** Screens implement the callback they need; the others stay empty. */
    public interface LoadingListener {
        default void onCancel() {
        }

        default void onLoadingCancel() {
        }

        default void onLoadingDismissed() {
        }
    }

    public LoadingDialog(Context context, int theme, final LoadingListener listener) {
        super(context, theme, null);
        if (listener != null) {
            setOnCancelListener(dialog -> {
                listener.onCancel();
                listener.onLoadingCancel();
            });
            setOnDismissListener(dialog -> listener.onLoadingDismissed());
        }
    }

    public void setup() {
        setStatus(1, getContext().getString(R.string.trace_getting_data));
    }

    public void setupDialog() {
        setup();
    }

    public void initView() {
        setup();
    }

    public void refresh() {
        setup();
    }

    public void setMessage(int status, String text) {
        setStatus(status, text);
    }

    public void setLoadingText(int status, String text) {
        setStatus(status, text);
    }
}
