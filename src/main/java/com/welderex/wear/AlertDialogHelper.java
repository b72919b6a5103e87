package com.welderex.wear;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bralalor.client.R;

/**
 * A two-button prompt (title, message, confirm / cancel) built with a Builder; each button closes the
 * prompt and calls its DialogClickListener (with no input text).
 */
public class AlertDialogHelper {

    private final AlertDialog dialog;

    private AlertDialogHelper(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogClickListener positiveListener;
        private DialogClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setPositiveButton(DialogClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(DialogClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public AlertDialogHelper create() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
            builder.setPositiveButton(positiveText != null ? positiveText : context.getString(R.string.confirm), click(positiveListener));
            builder.setNegativeButton(negativeText != null ? negativeText : context.getString(R.string.cancel), click(negativeListener));
            return new AlertDialogHelper(builder.create());
        }

        private static DialogInterface.OnClickListener click(final DialogClickListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onClick(null, null);
                    }
                }
            };
        }
    }
}
