/*
 * A dialog whose ProgressBar and message view exist only after onCreate inflates them. Until then
 * every setter stores its value in a pending field. onCreate inflates either the horizontal layout
 * (style 1) or the other layout, then replays those values through the same setters, which now
 * reach the views. In style 1, each change to progress, secondary progress or max queues message 0
 * to a Handler, which rewrites the message as pendingMessage followed by a colored whole percent.
 * started records whether the dialog is between onStart and onStop.
 */
package com.welderex.wear;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.passport.R;

import java.text.NumberFormat;

public class ProgressDialog2 extends BaseDialog {
    private ProgressBar progressBar;
    private TextView messageView;
    private String progressNumberFormat;
    /**
     * Formats a ratio as a whole percent, since fraction digits are capped at 0: 0.456 becomes 46%
     * in an English locale.
     */
    private NumberFormat percentFormat;
    /**
     * Values given before onCreate. onCreate replays each one only if it is greater than 0.
     */
    private int pendingMax;
    private int pendingProgress;
    private int pendingSecondaryProgress;
    private int pendingProgressIncrement;
    private int pendingSecondaryIncrement;
    /**
     * Drawables given before onCreate. Each is replayed only if non-null.
     */
    private Drawable pendingProgressDrawable;
    private Drawable pendingIndeterminateDrawable;
    /**
     * Text given before onCreate. In style 1 it is also the base text that the handler appends the
     * percent to.
     */
    private CharSequence pendingMessage;
    private boolean pendingIndeterminate;
    private boolean started;
    private Handler progressHandler;
    private int style = 0;

    public ProgressDialog2(Context context) {
        super(context);
        initFormats();
    }

    private void initFormats() {
        this.progressNumberFormat = "%1d/%2d";
        this.percentFormat = NumberFormat.getPercentInstance();
        this.percentFormat.setMaximumFractionDigits(0);
    }

    /**
     * Works only in style 1 and only once the handler exists. The hasMessages check turns several
     * calls made before the handler runs into a single refresh.
     */
    private void sendProgressUpdate() {
        if (this.style == 1) {
            Handler handler = this.progressHandler;
            if (handler != null && !handler.hasMessages(0)) {
                this.progressHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Before onCreate, increments add up: 5 then 3 stores 8, which is replayed once as a single
     * increment.
     */
    public void incrementProgressBy(int i) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.incrementProgressBy(i);
            sendProgressUpdate();
            return;
        }
        this.pendingProgressIncrement += i;
    }

    public void incrementSecondaryProgressBy(int i) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.incrementSecondaryProgressBy(i);
            sendProgressUpdate();
            return;
        }
        this.pendingSecondaryIncrement += i;
    }

    /**
     * onCreate always replays this flag, so a dialog never given one ends up with false.
     */
    public void setIndeterminate(boolean indeterminate) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        } else {
            this.pendingIndeterminate = indeterminate;
        }
    }

    public void setIndeterminateDrawable(Drawable drawable) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(drawable);
        } else {
            this.pendingIndeterminateDrawable = drawable;
        }
    }

    /**
     * Before onCreate, a max of 0 or less is stored but skipped when replayed, so the bar keeps
     * its own default.
     */
    public void setMax(int i) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setMax(i);
            sendProgressUpdate();
        } else {
            this.pendingMax = i;
        }
    }

    /**
     * Once the views exist, sets the text directly. In style 1 it also keeps the text in
     * pendingMessage, which the handler reads as its base text.
     */
    public void setProgressMessage(CharSequence charSequence) {
        if (this.progressBar != null) {
            if (this.style == 1) {
                this.pendingMessage = charSequence;
            }
            this.messageView.setText(charSequence);
            return;
        }
        this.pendingMessage = charSequence;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        LayoutInflater from = LayoutInflater.from(getContext());
        // The styled attributes only choose the layout resource, and each lookup falls back to the
        // bundled layout when it is unset.
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(null, R.styleable.Passport_AlertDialog, 16842845, 0);
        View inflate;
        if (this.style == 1) {
            // Appends the colored percentage to the message of the horizontal layout
            this.progressHandler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    super.handleMessage(message);
                    int progress = ProgressDialog2.this.progressBar.getProgress();
                    int max = ProgressDialog2.this.progressBar.getMax();
                    if (ProgressDialog2.this.percentFormat != null) {
                        double progressValue = (double) progress;
                        double maxValue = (double) max;
                        // Example: progress 30 and max 200 give 0.15, which formats as 15%.
                        double ratio = progressValue / maxValue;
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                        int messageLength = 0;
                        if (!TextUtils.isEmpty(ProgressDialog2.this.pendingMessage)) {
                            messageLength = ProgressDialog2.this.pendingMessage.length();
                            spannableStringBuilder.append(ProgressDialog2.this.pendingMessage);
                        }
                        String format = ProgressDialog2.this.percentFormat.format(ratio);
                        spannableStringBuilder.append(format);
                        // The color span covers only the percent. With the message "Loading " (8
                        // characters) and "15%", it spans characters 8 to 11.
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(ProgressDialog2.this.getContext().getResources().getColor(R.color.passport_progress_percent_color)), messageLength, format.length() + messageLength, 34);
                        ProgressDialog2.this.setProgressMessage(spannableStringBuilder);
                    }
                }
            };
            inflate = from.inflate(obtainStyledAttributes.getResourceId(R.styleable.Passport_AlertDialog_passport_horizontalProgressLayout, R.layout.passport_alert_dialog_progress), (ViewGroup) null);
        } else {
            inflate = from.inflate(obtainStyledAttributes.getResourceId(R.styleable.Passport_AlertDialog_passport_progressLayout, R.layout.passport_progress_dialog), (ViewGroup) null);
        }
        // The bar and the message view are looked up in whichever layout was inflated above.
        this.progressBar = (ProgressBar) inflate.findViewById(16908301);
        this.messageView = (TextView) inflate.findViewById(R.id.message);
        setView(inflate);
        // Recycled once both layout ids have been read.
        obtainStyledAttributes.recycle();
        // Max is replayed before progress because ProgressBar caps progress at max. With a pending
        // max of 500 and progress of 300, replaying progress first would cap it at the default
        // max.
        int max = this.pendingMax;
        if (max > 0) {
            setMax(max);
        }
        int progress = this.pendingProgress;
        if (progress > 0) {
            setProgress(progress);
        }
        int secondaryProgress = this.pendingSecondaryProgress;
        if (secondaryProgress > 0) {
            setSecondaryProgress(secondaryProgress);
        }
        // Increments are replayed after the absolute values, so they add on top of them.
        int progressIncrement = this.pendingProgressIncrement;
        if (progressIncrement > 0) {
            incrementProgressBy(progressIncrement);
        }
        int secondaryIncrement = this.pendingSecondaryIncrement;
        if (secondaryIncrement > 0) {
            incrementSecondaryProgressBy(secondaryIncrement);
        }
        Drawable drawable = this.pendingProgressDrawable;
        if (drawable != null) {
            setProgressDrawable(drawable);
        }
        Drawable indeterminateDrawable = this.pendingIndeterminateDrawable;
        if (indeterminateDrawable != null) {
            setIndeterminateDrawable(indeterminateDrawable);
        }
        CharSequence charSequence = this.pendingMessage;
        if (charSequence != null) {
            setProgressMessage(charSequence);
        }
        setIndeterminate(this.pendingIndeterminate);
        // Queues the first percent refresh in style 1, even when no pending value was replayed.
        sendProgressUpdate();
        super.onCreate(bundle);
    }

    /**
     * Paired with onStop so started is true only while the dialog is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.started = false;
    }

    /**
     * Applies once the bar has been inflated in onCreate. Before that the value is only stored in
     * pendingProgress.
     */
    public void setProgress(int i) {
        if (this.progressBar != null) {
            this.progressBar.setProgress(i);
            sendProgressUpdate();
            return;
        }
        this.pendingProgress = i;
    }

    public void setProgressDrawable(Drawable drawable) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setProgressDrawable(drawable);
        } else {
            this.pendingProgressDrawable = drawable;
        }
    }

    public void setSecondaryProgress(int i) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setSecondaryProgress(i);
            sendProgressUpdate();
            return;
        }
        this.pendingSecondaryProgress = i;
    }
}
