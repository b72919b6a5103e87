/*
 * Shows a horizontally draggable strip of seven day cells and marks the days for which the server
 * reports trace data. The constructor sizes each cell to a seventh of the screen and requests
 * per-day counts for the last 30 days. onResponse stores those counts in dayValues, which
 * hasDayData and getDayValue read when cells are labelled or recoloured. Drags and flings feed an
 * accumulated offset into scrollByOffset, which keeps the scroll within half a cell of the anchor
 * by relabelling children through shiftChildren instead of moving views. Listeners hear the time
 * under the centre while scrolling and the date of a tapped cell.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.Toast;

import com.bralalor.client.R;
import com.evdevan.xun.DateSlider.DateLabelFormatter;
import com.evdevan.xun.DateSlider.TimeLayoutView;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.beans.CommandRequest;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import net.minidev.json.JSONObject;

public class ScrollLayout extends LinearLayout implements ResponseListener {
    private static String TAG = "SCROLLLAYOUT";
    /**
     * Time under the middle of the strip; starts at now and is recomputed by scrollByOffset from
     * the centre cell's start and end times.
     */
    private long centerTime;

    private VelocityTracker velocityTracker;
    private boolean isTouching, isFlinging;

    private Scroller scroller;
    /**
     * Accumulated virtual scroll position: drag deltas are added to it in onTouchEvent and the
     * scroller overwrites it during a fling; scrollByOffset only uses its change since
     * lastScrollX.
     */
    private int flingScrollX;

    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int lastTouchX;
    /**
     * Scroll position that scrollByOffset keeps the view within half a cell of; moving further
     * relabels children and wraps the scroll back.
     */
    private int anchorScrollX;
    /**
     * The x passed to the previous scrollByOffset call, so the next call can take the difference.
     */
    private int lastScrollX;


    private DateLabelFormatter dateFormatter;

    private OnScrollLayoutViewListener layoutListener;
    private OnScrollListener scrollListener;

    /**
     * 当前位置
     */
    private TimeLayoutView centerView;
    private WatchData account;
    Date selectedDate;
    private BralalorApp app;
    private Context context;
    /**
     * 记录轨迹信息
     */
    private HashMap<String, Integer> dayValues;

    /**
     * // 日期
     */
    private ArrayList<Date> dates = new ArrayList<>();

    // 宽度
    private int cellWidth;
    // 高度
    private int cellHeight;
    // 屏幕宽度
    private int screenWidth;

    /**
     * The context must be a HistoryTraceActivity, because it is cast to one for the display
     * metrics, the watch and the application; any other context throws ClassCastException.
     */
    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.centerTime = System.currentTimeMillis();
        this.isFlinging = false;
        setWillNotDraw(false);
        this.scroller = new Scroller(getContext());
        setOrientation(HORIZONTAL);
        this.minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        // Fling speed cap of 2000 dp per second converted to pixels, e.g. 4000 px/s at density 2.
        this.maxFlingVelocity = ((int) (2000.0F * getContext().getResources().getDisplayMetrics().density));
        this.dateFormatter = new DateLabelFormatter("%td %ta");
        DisplayMetrics dm = new DisplayMetrics();
        ((HistoryTraceActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        // Seven cells share the screen width, matching the seven children built in
        // onFinishInflate; the division remainder is left over, e.g. 1080 / 7 = 154 px with 2 px
        // spare.
        this.cellWidth = (screenWidth / 7);
        // Height is a fixed pixel count, not scaled by density.
        this.cellHeight = 155;
        this.context = context;
        this.account = ((HistoryTraceActivity) context).getWatchData();
        this.app = ((BralalorApp) ((HistoryTraceActivity) context).getApplication());
        this.dayValues = new HashMap<>();

        /**
         * 请求最近30天的数据
         */
        dates.clear();
        Calendar c = Calendar.getInstance();
        // The calendar steps back before each add, so dates runs from yesterday at index 0 to 30
        // days ago at index 29, and today is not included.
        for (int i = 0; i < 30; i++) {
            c.add(Calendar.DAY_OF_MONTH, -1);
            dates.add(c.getTime());
        }
        // The later date is passed as the start, so KeyBegin is the end of yesterday and KeyEnd
        // the start of the oldest day.
        requestDayData(dates.get(0), dates.get(dates.size() - 1));
    }

    /**
     * 是否有轨迹信息
     */
    private boolean hasDayData(Date date) {
        // Days are keyed by their yyyyMMdd string; a missing key and a count of zero or less both
        // mean no trace data.
        if (dayValues == null || dayValues.isEmpty() || dayValues.get(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date)) == null || dayValues.get(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date)) <= 0) {
            return false;
        }
        return true;
    }

    /**
     * 获取当天的轨迹信息
     */
    private int getDayValue(Date date) {
        // Returns -1 for days with no entry, which keeps them apart from the 0 stored for a day
        // the server reported without data.
        if (dayValues == null || dayValues.isEmpty() || dayValues.get(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date)) == null) {
            return -1;
        }
        return dayValues.get(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date));
    }

    /**
     * 布局
     */

    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated children are dropped and replaced by exactly seven cells, so index 3 is the
        // centre.
        removeAllViews();
        for (int j = 0; j < 7; j++) {
            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(this.cellWidth, this.cellHeight);
            TimeLayoutView localTimeLayoutView = new TimeLayoutView(getContext(), 20, 9);
            addView(localTimeLayoutView, localLayoutParams);
        }
        this.centerView = ((TimeLayoutView) getChildAt(3));
        this.centerView.setVals(this.dateFormatter.getLabel(this.centerTime), false);
        // Cells right of centre are filled left to right, each one day after its left neighbour's
        // end time, and are not highlighted.
        for (int k = 4; k < 7; k++) {
            TimeLayoutView local2 = (TimeLayoutView) getChildAt(k - 1);
            TimeLayoutView local3 = (TimeLayoutView) getChildAt(k);
            long l = local2.getEndTime();
            local3.setVals(this.dateFormatter.getShiftedLabel(l, 1), false);
        }

        Calendar c = Calendar.getInstance();
        // Cells left of centre are filled right to left, each one day before its right neighbour.
        for (int m = 2; m >= 0; m--) {
            TimeLayoutView local5 = (TimeLayoutView) getChildAt(m + 1);
            TimeLayoutView local6 = (TimeLayoutView) getChildAt(m);
            long l = local5.getEndTime();
            c.setTimeInMillis(l);
            Date date = c.getTime();
            local6.setVals(this.dateFormatter.getShiftedLabel(local5.getEndTime(), -1), hasDayData(date));
        }
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * 平滑滚动
     */

    public void computeScroll() {
        // While a fling runs, each frame feeds the scroller's current x into scrollByOffset as the
        // accumulated offset and posts another invalidate so this method runs again.
        if (this.scroller.computeScrollOffset()) {
            this.isFlinging = true;
            this.flingScrollX = this.scroller.getCurrX();
            scrollByOffset(this.flingScrollX, 0, true);
            postInvalidate();
        }
        // Once the scroller reports done after a fling, the view snaps back to scroll 0 without
        // relabelling or notifying the listener.
        if ((this.isFlinging) && (!this.scroller.computeScrollOffset())) {
            this.isFlinging = false;
            resetScrollPosition();
        }
    }

    /**
     * External scroll requests stop any fling and go through scrollByOffset, so x is treated as an
     * accumulated offset and children are relabelled rather than scrolled past.
     */
    public void scrollTo(int x, int y) {
        if (!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
        }
        scrollByOffset(x, y, true);
    }

    /**
     * Adds the change in x since the previous call to the current scroll, then wraps it back to
     * within half a cell of anchorScrollX by shifting labels a whole number of days. With
     * cellWidth 100 and anchor 0, a scroll of 160 shifts by -((160 + 50) / 100) = -2 days and
     * leaves (160 - 50) % 100 - 50 = -40, the same content position two cells on; a scroll of -60
     * shifts by +1 and leaves 40.
     */
    protected void scrollByOffset(int x, int y, boolean notifyListener) {
        int k = getScrollX();
        int m = x - this.lastScrollX;
        if (getChildCount() > 0) {
            k += m;
            if (k - this.anchorScrollX > this.cellWidth / 2) {
                int i4 = k - this.anchorScrollX;
                shiftChildren(-((i4 + this.cellWidth / 2) / this.cellWidth));
                k = (i4 - this.cellWidth / 2) % this.cellWidth + this.anchorScrollX - this.cellWidth / 2;
            } else if (this.anchorScrollX - k > this.cellWidth / 2) {
                int i3 = this.anchorScrollX - k;
                shiftChildren((i3 + this.cellWidth / 2) / this.cellWidth);
                k = this.anchorScrollX + this.cellWidth / 2 - (this.anchorScrollX + this.cellWidth / 2 - k) % this.cellWidth;
            }
        }
        super.scrollTo(k, y);
        if ((this.scrollListener != null) && (notifyListener)) {
            // Offset of the view centre into the centre cell: with 7 children getChildCount() / 2
            // is 3, so for width 700 and cellWidth 100 a scroll of 0 gives 350 - 300 = 50, half a
            // cell, and a scroll of -40 gives 10.
            double d1 = getWidth() / 2.0D - (getChildCount() / 2 * this.cellWidth - k);
            double d2 = d1 / this.cellWidth;
            // The fraction across the centre cell maps linearly onto its time span, e.g. 0.5 gives
            // the midpoint of its start and end times.
            this.centerTime = ((long) (d2 * (this.centerView.getEndTime() - this.centerView.getStartTime()) + this.centerView.getStartTime()));
            this.scrollListener.onScrollChanged(this.centerTime);
        }
        this.lastScrollX = x;
    }

    protected void resetScrollPosition() {
        // Calls the superclass directly to bypass the override, so snapping to 0 neither relabels
        // children nor fires onScrollChanged.
        super.scrollTo(0, 0);
    }

    /**
     * 数据的重置
     */

    protected void shiftChildren(int days) {
        if (days == 0) {
            return;
        }
        int i2;
        int k;
        int m;
        // Negative days move labels toward lower indices, so children are visited from 0 upward;
        // positive days visit from the last child down. Either way each child reads its source at
        // index i2 - days before that source is overwritten.
        if (days < 0) {
            k = getChildCount();
            i2 = 0;
            m = 1;
        } else {
            i2 = getChildCount() - 1;
            m = -1;
            k = -1;
        }
        Calendar c = Calendar.getInstance();
        while (i2 != k) {
            TimeLayoutView localTimeLayoutView1 = (TimeLayoutView) getChildAt(i2);
            // E.g. days = 1 copies child 5 into 6 and so on down to child 0 into 1; child 0, whose
            // source -1 is out of range, gets its own date moved one day earlier.
            int i3 = i2 - days;
            if ((i3 >= 0) && (i3 < getChildCount())) {
                TimeLayoutView localTimeLayoutView2 = (TimeLayoutView) getChildAt(i3);
                long l2 = localTimeLayoutView2.getEndTime();
                c.setTimeInMillis(l2);
                Date date2 = c.getTime();
                localTimeLayoutView1.setVals(localTimeLayoutView2, hasDayData(date2));
            } else {
                long l1 = localTimeLayoutView1.getEndTime();
                c.setTimeInMillis(l1);
                c.add(Calendar.DAY_OF_MONTH, -days);
                Date date1 = c.getTime();
                // Cells with no source inside the strip are relabelled from their own end time
                // moved by -days days.
                localTimeLayoutView1.setVals(this.dateFormatter.getShiftedLabel(localTimeLayoutView1.getEndTime(), -days), hasDayData(date1));
            }
            i2 += m;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        // A new touch stops any running fling so the finger takes over.
        if (action == MotionEvent.ACTION_DOWN) {
            this.isTouching = true;
            if (!this.scroller.isFinished()) {
                this.scroller.abortAnimation();
            }
        }
        // Events arriving after the gesture was ended here and before the next ACTION_DOWN go to
        // the default handler.
        if (!this.isTouching) {
            return super.onTouchEvent(event);
        }
        if (this.velocityTracker == null)
            this.velocityTracker = VelocityTracker.obtain();
        this.velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP: {
                // The strip snaps to scroll 0 before the fling-or-tap decision.
                resetScrollPosition();
                VelocityTracker tracker = this.velocityTracker;
                tracker.computeCurrentVelocity(1000);
                // The velocity is clamped to the maximum fling speed in both directions.
                int k = (int) Math.max(-this.maxFlingVelocity, Math.min(tracker.getXVelocity(), this.maxFlingVelocity));
                // The velocity is negated because a finger moving right should lower the offset,
                // matching the lastTouchX - x sign used for drags.
                if ((getChildCount() > 0) && (Math.abs(k) > this.minFlingVelocity)) {
                    startFling(-k);
                    this.isTouching = false;
                    break;
                }
                // Near-zero speed counts as a tap; speeds from 4 up to the fling minimum neither
                // fling nor select.
                if (Math.abs(k) < 4) {
                    int[] arrayOfInt = new int[2];
                    ((TimeLayoutView) getChildAt(1)).getLocationOnScreen(arrayOfInt);
                    // Counts whole cells from the left edge of child 1: at or left of it picks
                    // child 0, otherwise (x - left) / cellWidth + 1, e.g. left 100, cellWidth 150,
                    // x 420 gives 320 / 150 + 1 = 3; an index past the last child makes getChildAt
                    // return null.
                    TimeLayoutView localTimeLayoutView = (TimeLayoutView) getChildAt(x <= arrayOfInt[0] ? 0 : (x - arrayOfInt[0]) % this.cellWidth >= 0 ? (x - arrayOfInt[0]) / this.cellWidth + 1 : (x - arrayOfInt[0]) / this.cellWidth);

                    if (localTimeLayoutView != null) {
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(localTimeLayoutView.getEndTime());
                        this.selectedDate = c.getTime();
                        if (this.layoutListener != null)
                            this.layoutListener.onDateSelected(this.selectedDate, getDayValue(this.selectedDate));
                    }
                }
                this.isTouching = false;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // Moving the finger 10 px left adds 10 to the offset, bringing later days into
                // view.
                this.flingScrollX += this.lastTouchX - x;
                scrollByOffset(this.flingScrollX, 0, true);
                break;
            default:
                this.isTouching = false;
                break;
        }
        // The tracker is released once the gesture ends and obtained again on the next touch.
        if (!this.isTouching && this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
        // Recorded for every event, including ACTION_DOWN, so the first move is measured from the
        // down point.
        lastTouchX = x;
        return true;
    }

    private void startFling(int velocityX) {
        if (getChildCount() <= 0)
            return;
        // Flings from the current accumulated offset with no x bounds, so the strip can run any
        // number of days; invalidate leads to computeScroll driving it.
        this.scroller.fling(this.flingScrollX, 0, velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        invalidate();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setOnScrollLayoutViewListener(OnScrollLayoutViewListener listener) {
        this.layoutListener = listener;
    }



    /**
     * Asks for per-day trace counts between the two dates as message 50041, with the watch EID and
     * keys built from yyyyMMdd plus a time-of-day suffix; the reply reaches onResponse as CID
     * 50042, and nothing is sent while the application has no network service.
     */
    private void requestDayData(Date dateStart, Date dateEnd) {
        SimpleDateFormat sdf50 = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        CommandRequest req50 = new CommandRequest();
        req50.setResponseListener(this);

        JSONObject jo50 = new JSONObject();
        jo50.put("EID", account.getEid());
        jo50.put("KeyBegin", TimeUtil.convertTimeString(sdf50.format(dateStart) + "235959999"));
        jo50.put("KeyEnd", TimeUtil.convertTimeString(sdf50.format(dateEnd) + "000000000"));

        req50.setRequestMessage(MessageUtil.buildMessage(50041, Long.valueOf(TimeUtil.getTimestamp()).intValue(), app.getToken(), jo50));
        if (app.getNetService() != null) {
            app.getNetService().sendRequest(req50);
        }
    }

    @Override
    public void onResponse(JSONObject request, JSONObject response) {
        SimpleDateFormat sdf50 = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        int resultCode = MessageUtil.getResultCode(response);
        if (1 == resultCode) {
            int cid = (Integer) response.get("CID");
            switch (cid) {
                /**
                 * 获取30天内哪天有轨迹信息请求
                 */
                case 50042: {
                    JSONObject pl = (JSONObject) response.get("PL");
                    // Every one of the 30 dates gets an entry, 0 when the payload lacks its key,
                    // so afterwards getDayValue returns -1 only for days outside that range.
                    for (int i = 0; i < 30; i++) {
                        Date day = dates.get(i);
                        // The payload key is the first 8 characters of the converted start-of-day
                        // string, while dayValues uses the plain yyyyMMdd date.
                        String dayStart = TimeUtil.convertTimeString(sdf50.format(day) + "000000000").substring(0, 8);
                        new HashMap<>();
                        if ((Integer) pl.get(dayStart) == null) {
                            dayValues.put(sdf50.format(day), 0);
                        } else {
                            dayValues.put(sdf50.format(day), (Integer) pl.get(dayStart));
                        }
                    }
                    for (int i = 0; i < getChildCount(); i++) {
                        Calendar c = Calendar.getInstance();
                        TimeLayoutView local2 = (TimeLayoutView) getChildAt(i);
                        c.setTimeInMillis(local2.getEndTime());
                        // Cells are only switched on here; a cell already highlighted is not
                        // cleared.
                        if (hasDayData(c.getTime())) {
                            local2.setDayColor(true);
                        }
                    }
                    break;
                }
            }
        } else {
            // -202 shows its own message, other negative codes a generic fetch error, and positive
            // codes other than 1 show nothing.
            if (resultCode == -202) {
                ToastUtil.showToast(context, context.getResources().getString(
                        R.string.set_error8), Toast.LENGTH_SHORT);
            } else if (resultCode < 0) {
                ToastUtil.showToast(context, context.getResources().getString(
                        R.string.get_error), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Receives centerTime on every scroll step that scrollByOffset is told to report.
     */
    public static abstract interface OnScrollListener {
        public abstract void onScrollChanged(long centerTime);
    }

    /**
     * Receives the tapped cell's date and its day count, or -1 when no count is known.
     */
    public static abstract interface OnScrollLayoutViewListener {
        public abstract void onDateSelected(Date date, int dayValue);
    }
}
