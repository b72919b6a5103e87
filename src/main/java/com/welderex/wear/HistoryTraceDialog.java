package com.welderex.wear;

import android.content.Context;

/**
 * The bottom loading / reload dialog (layout history_trace_bottom_dialog) under the name the
 * screens use; all its behaviour, and ConfirmListener, is LoadingDialog's.
 */
public class HistoryTraceDialog extends LoadingDialog {

    public HistoryTraceDialog(Context context, int theme, ConfirmListener confirmListener) {
        super(context, theme, confirmListener);
    }

    /** setStatus under the names the screens use. */
    public void setMessage(int ret, String text) {
        setStatus(ret, text);
    }

    public void setContent(int ret, String text) {
        setStatus(ret, text);
    }

    /** Whether back and outside touches may close the dialog. */
    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
    }
}
