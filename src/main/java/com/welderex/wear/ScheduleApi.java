package com.welderex.wear;

/**
 * Helpers of the schedule / statistics screens. For now the loading dialog ones: show it with a
 * loading text, dismiss it when it shows.
 */
public final class ScheduleApi {

    private ScheduleApi() {
    }

    public static void showDialog(HistoryTraceDialog dialog, String text) {
        if (dialog == null) {
            return;
        }
        dialog.setStatus(1, text);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /** showDialog under the name the offline map screen uses. */
    public static void showLoadingDialog(HistoryTraceDialog dialog, String text) {
        showDialog(dialog, text);
    }

    public static void dismissDialog(HistoryTraceDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
