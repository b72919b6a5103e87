package com.evdevan.xun.gallary.swiplayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull down to refresh, pull up to load more (when enabled) around one content view (the child
 * given in the layout). While pulling the callback gets the pulled fraction of the trigger distance
 * and a state: 1 pulling, 2 far enough to trigger on release, 3 refreshing / loading. The header
 * shows the text set with setRefreshViewText; the footer is the view given to setFooterView.
 */
public class SHSwipeRefreshLayout extends LinearLayout {

    public interface OnRefreshCallback {
        void onRefresh();

        void onLoading();

        void onRefreshPullStateChange(float percent, int state);

        void onLoadmorePullStateChange(float percent, int state);
    }

    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_LOADING = 3;

    private final TextView headerView;
    private View footerView;
    private View content;
    private OnRefreshCallback callback;
    private boolean loadmoreEnable = true;
    private boolean refreshEnable = true;
    private final int touchSlop;
    private final int triggerDistance;
    private float downY;
    /** +1 pulling the header down, -1 pulling the footer up, 0 none. */
    private int pullDirection;
    private int state;
    private boolean refreshing;
    private boolean loading;

    public SHSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SHSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerView && getChildAt(i) != footerView) {
                content = getChildAt(i);
                break;
            }
        }
    }

    public void setOnRefreshListener(OnRefreshCallback callback) {
        this.callback = callback;
    }

    public void setLoadmoreEnable(boolean enable) {
        this.loadmoreEnable = enable;
    }

    public void setRefreshEnable(boolean enable) {
        this.refreshEnable = enable;
    }

    public boolean isLoadingMore() {
        return loading;
    }

    public void setRefreshViewText(String text) {
        headerView.setText(text);
    }

    public void setFooterView(View view) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = view;
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void finishRefresh() {
        refreshing = false;
        setPullHeight(headerView, 0);
    }

    public void finishLoadmore() {
        loading = false;
        if (footerView != null) {
            setPullHeight(footerView, 0);
        }
    }

    private boolean canScroll(int direction) {
        return content != null && content.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || loading) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pullDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && refreshEnable && !canScroll(-1)) {
                pullDirection = 1;
            } else if (dy < -touchSlop && loadmoreEnable && footerView != null && !canScroll(1)) {
                pullDirection = -1;
            }
        }
        return pullDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pullDirection == 0) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        int distance = (int) Math.max(0, (ev.getY() - downY) * pullDirection / 2);
        View pulled = pullDirection > 0 ? headerView : footerView;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setPullHeight(pulled, distance);
                state = distance >= triggerDistance ? STATE_RELEASE : STATE_PULL;
                notifyState((float) distance / triggerDistance, state);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_RELEASE && callback != null) {
                    state = STATE_LOADING;
                    setPullHeight(pulled, triggerDistance);
                    notifyState(1f, state);
                    if (pullDirection > 0) {
                        refreshing = true;
                        callback.onRefresh();
                    } else {
                        loading = true;
                        callback.onLoading();
                    }
                } else {
                    setPullHeight(pulled, 0);
                }
                pullDirection = 0;
                state = 0;
                return true;
            default:
                return true;
        }
    }

    private void notifyState(float percent, int state) {
        if (callback == null) {
            return;
        }
        if (pullDirection > 0) {
            callback.onRefreshPullStateChange(percent, state);
        } else {
            callback.onLoadmorePullStateChange(percent, state);
        }
    }

    private void setPullHeight(View view, int height) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }
}
