/*
 * Runs an integer-returning ResultSupplier off the main thread while a progress dialog is shown,
 * then turns the returned code into an action or an error message. onPreExecute shows the dialog
 * and doInBackground calls executeTask. onPostExecute forwards to onTaskResult and onCancelled to
 * onTaskCancelled, and both dismiss the dialog. Code 0 runs the success action, 7 the retry action
 * and 10 the duplicate-email action when set. Other codes map to a passport string resource, which
 * goes to the ErrorHandler if present and otherwise to a failure dialog. As with any AsyncTask,
 * instances come from Builder and are executed from the main thread.
 */
package com.welderex.wear;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.passport.R;
import com.xiaomi.passport.ui.SimpleDialogFragment;

public class AsyncProgressTask extends AsyncTask<Void, Void, Integer> {

    /**
     * Text for the progress dialog; null or empty selects the default checking-account string.
     */
    private final String checkingMessage;
    /**
     * Source of string resources and the fragment manager for both dialogs; showError does nothing
     * when it is null or finishing.
     */
    protected final Activity activity;
    /**
     * Stays null until onPreExecute runs, which is why dismissProgress checks it.
     */
    private SimpleDialogFragment progressDialog;
    private final ResultSupplier task;
    private final Runnable successAction;
    private final Runnable retryAction;
    /**
     * When set, it receives every error message instead of the default failure dialog.
     */
    private final ErrorHandler errorHandler;
    private final Runnable duplicateEmailAction;

    protected AsyncProgressTask(Builder builder) {
        this.activity = builder.activity;
        this.checkingMessage = builder.message;
        this.task = builder.task;
        this.successAction = builder.successAction;
        this.retryAction = builder.retryAction;
        this.errorHandler = builder.errorHandler;
        this.duplicateEmailAction = builder.duplicateEmailAction;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog text is checkingMessage, unless TextUtils.isEmpty finds it null or empty;
        // then the passport_checking_account string is used.
        progressDialog = new SimpleDialogFragment.a_2(2)
                .c(!TextUtils.isEmpty(checkingMessage) ? checkingMessage : activity.getString(R.string.passport_checking_account))
                .a();
        // Dismissing the dialog, for example by the user, cancels the task with interruption, so
        // onCancelled runs instead of onPostExecute and no result code is handled.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                AsyncProgressTask.this.cancel(true);
            }
        });
        progressDialog.d(activity.getFragmentManager(), "RegRelatedProgress");
    }

    private void dismissProgress() {
        // Skips dismissal when the dialog has no activity or its activity is finishing;
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the
        // activity's state is saved.
        if (this.progressDialog != null && this.progressDialog.getActivity() != null && !this.progressDialog.getActivity().isFinishing()) {
            this.progressDialog.dismissAllowingStateLoss();
        }

    }

    /**
     * Runs on the background thread; with no supplier it returns null, which onTaskResult treats
     * as nothing to report.
     */
    protected Integer executeTask(Void... voids) {
        return this.task == null ? null : this.task.run();
    }

    /**
     * Runs on the main thread after a normal finish; a non-null code is unboxed and dispatched by
     * showError.
     */
    protected void onTaskResult(Integer errCode) {
        super.onPostExecute(errCode);
        this.dismissProgress();
        if (errCode != null) {
            showError(activity, errCode);
        }

    }

    protected void showError(Activity activity, int errCode) {
        // If the activity is gone or finishing, nothing happens, not even the success action.
        if (activity != null && !activity.isFinishing()) {
            switch (errCode) {
                // 0 is the success code; with no successAction it is accepted silently.
                case 0:
                    if (this.successAction != null) {
                        this.successAction.run();
                    }

                    return;
                case 1:
                    String errorMessage = activity.getString(R.string.passport_error_network);
                    if (this.errorHandler != null) {
                        this.errorHandler.onError(errorMessage);
                    } else {
                        showFailureDialog(activity, errorMessage);
                    }

                    return;
                case 2:
                    errorMessage = activity.getString(R.string.passport_error_server);
                    if (this.errorHandler != null) {
                        this.errorHandler.onError(errorMessage);
                    } else {
                        showFailureDialog(activity, errorMessage);
                    }

                    return;
                case 3:
                    errorMessage = activity.getString(R.string.passport_error_sim_not_ready);
                    if (this.errorHandler != null) {
                        this.errorHandler.onError(errorMessage);
                    } else {
                        showFailureDialog(activity, errorMessage);
                    }

                    return;
                case 4:
                    String errorTitle = activity.getString(R.string.passport_error_invalid_dev_id);
                    if (this.errorHandler != null) {
                        this.errorHandler.onError(errorTitle);
                    } else {
                        showFailureDialog(activity, errorTitle);
                    }

                    return;
                case 5:
                    String errorInvalidPwd = activity.getString(R.string.passport_wrong_vcode);
                    if (this.errorHandler != null) {
                        this.errorHandler.onError(errorInvalidPwd);
                    } else {
                        showFailureDialog(activity, errorInvalidPwd);
                    }

                    return;
                case 6:
                    String errorIOError = activity.getString(R.string.passport_error_phone_error);
                    if (this.errorHandler != null) {
                        this.errorHandler.onError(errorIOError);
                    } else {
                        showFailureDialog(activity, errorIOError);
                    }

                    return;
                // 7 prefers retryAction and uses the network error message only when none is set.
                case 7:
                    if (this.retryAction != null) {
                        this.retryAction.run();
                    } else {
                        String errorTimeoutError = activity.getString(R.string.passport_error_network);
                        if (this.errorHandler != null) {
                            this.errorHandler.onError(errorTimeoutError);
                        } else {
                            showFailureDialog(activity, errorTimeoutError);
                        }
                    }

                    return;
                case 9:
                    String errorUnexpectedStatusCode = activity.getString(R.string.passport_send_too_many_code);
                    if (this.errorHandler != null) {
                        this.errorHandler.onError(errorUnexpectedStatusCode);
                    } else {
                        showFailureDialog(activity, errorUnexpectedStatusCode);
                    }

                    return;
                // 10 runs duplicateEmailAction and returns early when set; otherwise it reports
                // the duplicate-email message.
                case 10:
                    if (this.duplicateEmailAction != null) {
                        this.duplicateEmailAction.run();
                        return;
                    }

                    String errorUnknown = activity.getString(R.string.passport_error_dup_email);
                    if (this.errorHandler != null) {
                        this.errorHandler.onError(errorUnknown);
                    } else {
                        showFailureDialog(activity, errorUnknown);
                    }

                    return;
                case 11:
                    String error = activity.getString(R.string.passport_access_denied);
                    if (this.errorHandler != null) {
                        this.errorHandler.onError(error);
                    } else {
                        showFailureDialog(activity, error);
                    }

                    return;

                // Covers 8, negative codes and any code above 11 with the unknown-error message.
                default:
                    String errorServer = activity.getString(R.string.passport_error_unknown);
                    if (this.errorHandler != null) {
                        this.errorHandler.onError(errorServer);
                    } else {
                        showFailureDialog(activity, errorServer);
                    }

            }
        }
    }

    /**
     * Does nothing when either argument is null. Otherwise it builds a dialog from
     * passport_reg_failed and the message, passes android.R.string.cancel with a null listener,
     * and uses the tag register_fail_dialog.
     */
    protected void showFailureDialog(Activity activity, String errorMessage) {
        if (activity != null && errorMessage != null) {
            SimpleDialogFragment dialog = (new SimpleDialogFragment.a_2(1))
                    .d(activity.getString(R.string.passport_reg_failed)).c(errorMessage).a();
            dialog.c(android.R.string.cancel, null);
            dialog.d(activity.getFragmentManager(), "register_fail_dialog");
        }
    }

    /**
     * Runs on the main thread after cancellation; integer is the background result if one was
     * produced, otherwise null.
     */
    protected void onTaskCancelled(Integer integer) {
        super.onCancelled(integer);
        this.dismissProgress();
    }

    /**
     * The three framework callbacks only forward to protected hooks, so subclasses override
     * executeTask, onTaskResult or onTaskCancelled instead.
     */
    @Override
    protected Integer doInBackground(Void... voids) {
        return executeTask(voids);
    }

    @Override
    protected void onCancelled(Integer integer) {
        onTaskCancelled(integer);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        onTaskResult(integer);
    }


    /**
     * Only the activity is required; every other setting may stay null, and showError has a
     * fallback for each null.
     */
    public static class Builder {

        private Activity activity;

        private ResultSupplier task;

        private String message;

        private Runnable successAction;

        private Runnable duplicateEmailAction;

        private Runnable retryAction;

        private AsyncProgressTask.ErrorHandler errorHandler;


        public Builder(Activity activity) {
            this.activity = activity;
        }

        public AsyncProgressTask build() {
            return new AsyncProgressTask(this);
        }

        public AsyncProgressTask.Builder setDuplicateEmailAction(Runnable duplicateEmailAction) {
            this.duplicateEmailAction = duplicateEmailAction;
            return this;
        }

        public AsyncProgressTask.Builder setRetryAction(Runnable retryAction) {
            this.retryAction = retryAction;
            return this;
        }

        public AsyncProgressTask.Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public AsyncProgressTask.Builder setResultSupplier(ResultSupplier task) {
            this.task = task;
            return this;
        }

        public AsyncProgressTask.Builder setSuccessAction(Runnable successAction) {
            this.successAction = successAction;
            return this;
        }

        public AsyncProgressTask.Builder setErrorHandler(AsyncProgressTask.ErrorHandler handler) {
            this.errorHandler = handler;
            return this;
        }
    }

    public interface ErrorHandler {
        void onError(String errorMessage);
    }

    /**
     * Called on the background thread; the int it returns is the code that showError interprets.
     */
    public interface ResultSupplier {
        int run();
    }
}
