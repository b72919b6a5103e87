package com.evdevan.xun.views.score;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bralalor.client.R;
import com.evdevan.xun.beans.XunScoreSignBeans;

/**
 * One day of the week's sign-in row: the coins the day gives over the day's name. Signed days show
 * in the task-done colour, missed days ("sign_fail", which a tap may make up) in the points colour,
 * the rest in grey. A tap hands the day's bean to the listener.
 */
public class SignInStateView extends LinearLayout {

    public interface OnSignClickListener {
        void onSignClick(View view, XunScoreSignBeans beans);
    }

    private final TextView coinView;
    private final TextView weekView;
    private XunScoreSignBeans mSignStateBean;
    private OnSignClickListener mOnClickListener;

    public SignInStateView(Context context) {
        this(context, null);
    }

    public SignInStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        coinView = new TextView(context);
        coinView.setGravity(Gravity.CENTER);
        weekView = new TextView(context);
        weekView.setGravity(Gravity.CENTER);
        addView(coinView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(weekView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null && mSignStateBean != null) {
                    mOnClickListener.onSignClick(SignInStateView.this, mSignStateBean);
                }
            }
        });
    }

    public XunScoreSignBeans getmSignStateBean() {
        return mSignStateBean;
    }

    public void setmSignStateBean(XunScoreSignBeans bean) {
        this.mSignStateBean = bean;
        coinView.setText("+" + bean.getmCoinNum());
        weekView.setText(bean.getmWeekStr());
        int color;
        if ("sign_success".equals(bean.getmSignState())) {
            color = getResources().getColor(R.color.score_task_success);
        } else if ("sign_fail".equals(bean.getmSignState())) {
            color = getResources().getColor(R.color.score_orange);
        } else {
            color = 0xFF999999;
        }
        coinView.setTextColor(color);
        weekView.setTextColor(color);
    }

    public void setmOnClickListener(OnSignClickListener listener) {
        this.mOnClickListener = listener;
    }
}
