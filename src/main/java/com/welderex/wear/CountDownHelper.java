package com.welderex.wear;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a count-down in a TextView: over totalMillis, one step each intervalMillis, the steps left
 * (3000 / 750 shows 4, 3, 2, 1). At the end the view is hidden and the finish listener runs,
 * unless the activity is already finishing.
 */
public class CountDownHelper {

    public interface OnFinishListener {
        void onFinish();
    }

    private final Activity activity;
    private final long totalMillis;
    private final long intervalMillis;
    private final TextView textView;
    private OnFinishListener onFinishListener;
    private CountDownTimer timer;

    public CountDownHelper(Activity activity, long totalMillis, long intervalMillis, TextView textView) {
        this.activity = activity;
        this.totalMillis = totalMillis;
        this.intervalMillis = intervalMillis;
        this.textView = textView;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.onFinishListener = listener;
    }

    public void start() {
        if (timer != null) {
            timer.cancel();
        }
        textView.setVisibility(View.VISIBLE);
        timer = new CountDownTimer(totalMillis, intervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setText(String.valueOf((millisUntilFinished + intervalMillis - 1) / intervalMillis));
            }

            @Override
            public void onFinish() {
                textView.setVisibility(View.GONE);
                if (onFinishListener != null && !activity.isFinishing()) {
                    onFinishListener.onFinish();
                }
            }
        };
        timer.start();
    }
}
