/*
 * Shows a horizontal strip of seven day cells that scrolls endlessly through dates and highlights
 * days that have recorded data. Drags and Scroller flings both go through updateScroll. It keeps
 * the view's real scroll offset within half a cell of baseScrollX by moving cell contents with
 * shiftChildren, and reports the time under the strip's centre to the scroll listener. A tap picks
 * a cell and reports its date with that day's count. At construction a request asks for per-day
 * counts over the 30 days before today; onResponse fills dayCountMap and highlights cells, and
 * hasData and getDayCount read that map.
 */
package com.bralalor.client.activitys;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.bralalor.client.DateSlider.DateRangeFormatter;
import com.bralalor.client.DateSlider.TimeLayoutView;
import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.listener.ResponseListener;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import net.minidev.json.JSONObject;

public class ScrollLayout extends LinearLayout implements ResponseListener {

	private static String TAG = "SCROLLLAYOUT";
	private DateRangeFormatter dateFormatter;
	private TimeLayoutView centerView;
	private Context context;
	private long currentTime = System.currentTimeMillis();
	/**
	 * Record count per day, keyed by yyyyMMdd; it is empty until onResponse runs, so before then
	 * hasData is false and getDayCount returns -1 for every date.
	 */
	private HashMap<String, Integer> dayCountMap;
	private BralalorApp app;
	private boolean isScrolling = false;
	/**
	 * The 30 days the count request covers, from yesterday at index 0 back to 30 days ago at index
	 * 29; onResponse walks the same list.
	 */
	private ArrayList<Date> dates = new ArrayList<Date>();
	private int maxFlingVelocity;
	private int minFlingVelocity;
	/**
	 * Scroll offset the strip is kept around; nothing assigns it, so it stays 0.
	 */
	private int baseScrollX;
	private Scroller scroller;
	/**
	 * Running scroll position built up from drags and flings; unlike the view's own offset it is
	 * never wrapped, and flings start from it.
	 */
	private int currentScrollX;
	private VelocityTracker velocityTracker;
	private boolean isDragging;
	private int lastTouchX;
	/**
	 * x from the previous updateScroll call, so each call applies only the change since then.
	 */
	private int lastScrollX;
	private int itemWidth;
	private int itemHeight;
	private OnDateSelectedListener dateSelectedListener;
	private OnScrollListener scrollListener;
	private Watch userAccount;
	private int screenWidth;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		scroller = new Scroller(getContext());
		setOrientation(LinearLayout.HORIZONTAL);
		minFlingVelocity = ViewConfiguration.get(getContext())
				.getScaledMinimumFlingVelocity();
		maxFlingVelocity = (int) (2000 * getContext().getResources()
				.getDisplayMetrics().density);
		dateFormatter = new DateRangeFormatter("%td %ta");
		DisplayMetrics dm = new DisplayMetrics(); 
		((HistoryTraceActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm); 
		screenWidth = dm.widthPixels; 
		itemWidth =  screenWidth / 7;
		itemHeight = 155;
		this.context = context;
		userAccount = ((HistoryTraceActivity)context).getDevice();
		app = (BralalorApp) ((HistoryTraceActivity) context).getApplication();
		dayCountMap = new HashMap<String, Integer>();
		dates.clear();
		Date startDate = new Date();
		Calendar calendar = Calendar.getInstance();
		// Stepping back before the first read makes the list start at yesterday rather than today.
		for (int i = 0; i < 30; i++) {
			calendar.add(Calendar.DAY_OF_MONTH, -1);
			startDate = calendar.getTime();
			dates.add(startDate);
		}
		// The newest day goes first and the oldest second; requestDayCounts uses them as the upper
		// and lower bound.
		requestDayCounts(dates.get(0),dates.get(dates.size() - 1));
	}

	private boolean hasData(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd",
				Locale.CHINA);
		String key = formatter.format(date);
		if (dayCountMap != null && !dayCountMap.isEmpty() && dayCountMap.get(key) != null && dayCountMap.get(key) > 0)
			return true;
		return false;
	}

	private int getDayCount(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd",
				Locale.CHINA);
		String key = formatter.format(date);
		if (dayCountMap != null && !dayCountMap.isEmpty() && dayCountMap.get(key) != null)
			return dayCountMap.get(key);
		return -1;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		removeAllViews();
		for (int i = 0; i < 7; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
			TimeLayoutView child = new TimeLayoutView(getContext(), 20, 9);
			addView(child, params);
		}
		// The middle cell keeps its position while its values change, and updateScroll uses it as
		// the reference for currentTime.
		centerView = (TimeLayoutView) getChildAt(3);
		centerView.setVals(dateFormatter.format(currentTime), false);
		// Right-hand cells are filled from left to right, so each one can take the day after its
		// already filled left neighbour.
		for (int i = 4; i < 7; i++) {
			View leftChild = getChildAt(i - 1);
			TimeLayoutView child = (TimeLayoutView) getChildAt(i);
			child.setVals(dateFormatter.formatShifted(((TimeLayoutView) leftChild)
					.getEndTime(), 1), false);
		}
		Calendar calendar = Calendar.getInstance();
		// Left-hand cells are filled from right to left, each one day before its right neighbour;
		// the highlight flag is taken from the neighbour's date.
		for (int i = 2; i >= 0; i--) {
			View rightChild = getChildAt(i + 1);
			TimeLayoutView child = (TimeLayoutView) getChildAt(i);
			calendar.setTimeInMillis(((TimeLayoutView) rightChild).getEndTime());
			Date date = calendar.getTime();
			child.setVals(dateFormatter.formatShifted(((TimeLayoutView) rightChild)
					.getEndTime(), -1), hasData(date));
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	public void computeScroll() {
		// While a fling runs, each frame feeds the scroller's position into updateScroll. Once
		// computeScrollOffset reports false, the view offset is returned to 0.
		if (scroller.computeScrollOffset()) {
			isScrolling = true;
			currentScrollX = scroller.getCurrX();
			updateScroll(currentScrollX, 0, true);
			postInvalidate();
		}
		if (isScrolling && !scroller.computeScrollOffset()) {
			isScrolling = false;
			resetScroll();
		}
	}

	/**
	 * Overrides the view's scrollTo, so outside calls also cancel a running fling and go through
	 * the cell shifting.
	 */
	public void scrollTo(int x, int y) {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		updateScroll(x, y, true);
	}

	/**
	 * Example with itemWidth 100 and baseScrollX 0: scrollX 170 calls shiftChildren(-2), which
	 * moves the strip two days later. off becomes (170-50)%100 = 20 and scrollX becomes 20-50 =
	 * -30. The offset therefore stays within ±50 while the content stays under the finger. b
	 * decides whether the listener is told.
	 */
	protected void updateScroll(int x, int y, boolean b) {
		int scrollX = getScrollX();
		int delta = x - lastScrollX;
		if (getChildCount() > 0) {
			scrollX += delta;
			if (scrollX - baseScrollX > itemWidth / 2) {
				int off = scrollX - baseScrollX;
				shiftChildren(-((off + itemWidth / 2) / itemWidth));
				off = (off - itemWidth / 2) % itemWidth;
				scrollX = baseScrollX + off - itemWidth / 2;
			} else if (baseScrollX - scrollX > itemWidth / 2) {
				int off = baseScrollX - scrollX;
				shiftChildren((off + itemWidth / 2) / itemWidth);
				off = (baseScrollX + itemWidth / 2 - scrollX) % itemWidth;
				scrollX = baseScrollX + itemWidth / 2 - off;
			}
		}
		super.scrollTo(scrollX, y);
		if (scrollListener != null && b) {
			// Distance from the centre cell's left edge to the middle of the view. With width 700,
			// itemWidth 100 and scrollX 0 this is 350-300 = 50, so rate is 0.5 and currentTime
			// falls halfway through the centre cell's range.
			double leftScrollX = (getWidth() / 2.0 - (getChildCount() / 2 * itemWidth - scrollX));
			double rate = leftScrollX / (double) itemWidth;
			double offset = centerView.getStartTime();
			currentTime = (long) (offset + rate * (centerView.getEndTime() - centerView.getStartTime()));
			scrollListener.onScroll(currentTime);
		}
		lastScrollX = x;
	}

	/**
	 * Calls the superclass directly, so lastScrollX, currentScrollX and the cell contents stay as
	 * they are.
	 */
	protected void resetScroll() {
		super.scrollTo(0, 0);
	}

	/**
	 * Cell i takes the values of cell i-offset. Negative offsets walk from the left and positive
	 * ones from the right, so each source cell is read before it is overwritten. A cell whose
	 * source lies outside the strip instead moves its own end time by -offset days.
	 */
	protected void shiftChildren(int offset) {
		if (offset == 0)
			return;
		int start, step, end;
		if (offset < 0) {
			start = 0;
			step = 1;
			end = getChildCount();
		} else {
			start = getChildCount() - 1;
			step = -1;
			end = -1;
		}
		Calendar calendar = Calendar.getInstance();
		for (int i = start; i != end; i += step) {
			View child = getChildAt(i);
			if ((i - offset < 0) || (i - offset >= getChildCount())) {
				calendar.setTimeInMillis(((TimeLayoutView) child).getEndTime());
				calendar.add(Calendar.DAY_OF_MONTH, -offset);
				Date date = calendar.getTime();
				((TimeLayoutView) child).setVals(dateFormatter.formatShifted(
						((TimeLayoutView) child).getEndTime(), -offset),
						hasData(date));
			} else {
				View adChild = getChildAt(i - offset);
				calendar.setTimeInMillis(((TimeLayoutView) adChild).getEndTime());
				Date date = calendar.getTime();
				((TimeLayoutView) child).setVals((TimeLayoutView) adChild,
						hasData(date));
			}
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean res = true;
		int action = event.getAction();
		int xPosition = (int) event.getX();
		if (action == MotionEvent.ACTION_DOWN) {
			isDragging = true;
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
		}
		if (!isDragging) {
			res = super.onTouchEvent(event);
		} else {
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(event);
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				// Moving the finger left gives a positive difference, which scrolls toward later
				// days.
				currentScrollX += lastTouchX - xPosition;
				updateScroll(currentScrollX, 0, true);
				break;
			case MotionEvent.ACTION_UP:
				// The view offset snaps back to 0 on release; the cells already hold the shifted
				// dates.
				resetScroll();
				VelocityTracker tracker = velocityTracker;
				tracker.computeCurrentVelocity(1000);
				int vX = (int) tracker.getXVelocity();
				// The velocity is clamped to ±maxFlingVelocity and then negated, because the
				// scroll position grows as the finger moves left.
				vX = (int) Math.max(-maxFlingVelocity, Math.min(vX, maxFlingVelocity));
				if (getChildCount() > 0 && Math.abs(vX) > minFlingVelocity) {
					startFling(-vX);
					isDragging = false;
					break;
				}
				// 没有滑动，相当于点击了
				if (Math.abs(vX) < 4) {
					// Example with itemWidth 100 and cell 1 starting at 100: a tap at 250 gives
					// 150/100+1, which is cell 2. A position past the last cell makes getChildAt
					// return null, and nothing is selected.
					int[] location = new int[2];
					TimeLayoutView view = (TimeLayoutView) getChildAt(1);
					view.getLocationOnScreen(location);
					TimeLayoutView v = null;
					if (xPosition <= location[0])
						v = (TimeLayoutView) getChildAt(0);
					else {
						int position;
						if ((xPosition - location[0]) % itemWidth >= 0)
							position = (xPosition - location[0])
									/ itemWidth + 1;
						else
							position = (xPosition - location[0])
									/ itemWidth;
						v = (TimeLayoutView) getChildAt(position);
					}
					if (v != null) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(v.getEndTime());
						// The count passed on is -1 when the date lies outside the requested days
						// or no reply has arrived.
						lastSelectedDate = calendar.getTime();
						if (dateSelectedListener != null)
							dateSelectedListener.onDateSelected(
									lastSelectedDate,
									getDayCount(lastSelectedDate));
					}
				}
				isDragging = false;
				break;
			case MotionEvent.ACTION_DOWN:
				break;
			// Any other action, such as a cancel, ends the drag.
			default:
				isDragging = false;
				break;
			}
			lastTouchX = xPosition;
			res = true;
		}
		return res;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The tracker comes from a pool, so it is recycled here and obtained again on the next
		// gesture.
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void startFling(int velocityX) {
		if (getChildCount() > 0) {
			// Horizontal bounds are unlimited; the invalidate leads to computeScroll, which drives
			// the animation.
			scroller.fling(currentScrollX, 0, velocityX, 0, Integer.MIN_VALUE,
					Integer.MAX_VALUE, 0, 0);
			invalidate();
		}
	}

	public void setOnScrollListener(OnScrollListener callback) {
		this.scrollListener = callback;
	}

	public void setOnScrollLayoutViewListener(
			OnDateSelectedListener dateSelected) {
		this.dateSelectedListener = dateSelected;
	}

	Date lastSelectedDate;

	public interface OnDateSelectedListener {
		public void onDateSelected(Date date, int dayCount);
	}

	public interface OnScrollListener {
		public void onScroll(long currentTime);
	}
	
	/**
	 * KeyBegin is built from the last moment of startDay and KeyEnd from the first moment of
	 * endDay, both passed through TimeUtil.convertTimeKey. With no net service the request is
	 * dropped and no cell is ever highlighted.
	 */
	private void requestDayCounts(Date startDay, Date endDay) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd",
				Locale.CHINA);
		NetRequest req = new NetRequest();
		req.setListener(ScrollLayout.this);
		JSONObject PL = new JSONObject();
		PL.put("EID", userAccount.getEid());
		PL.put("KeyBegin",
				TimeUtil.convertTimeKey(formatter.format(startDay) + "235959999"));
		PL.put("KeyEnd",
				TimeUtil.convertTimeKey(formatter.format(endDay) + "000000000"));
		// The reply arrives in onResponse under CID 50042.
		req.setRequest(MessageUtil.createMessage(50041,
				Long.valueOf(TimeUtil.getTimestamp()).intValue(), app.getSessionToken(), (Object) PL));
		if (app.getNetService() != null)
			app.getNetService().sendRequest(req);
	}

	@Override
	public void onResponse(JSONObject request, JSONObject response) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd",
				Locale.CHINA);
		int result = MessageUtil.getResultCode(response);
		// Result 1 is success; -202 and other negative codes show different toasts, and all other
		// codes are ignored.
		if (1 == result) {
			switch ((Integer) response.get("CID")) {
			case 50042:
				JSONObject RSP = (JSONObject) response.get("PL");
				// A successful reply gives each of the 30 days an entry, 0 when the reply lacks
				// it.
				for (int i = 0; i < 30; i++) {
					Date date = dates.get(i);
					String time = formatter.format(date) + "000000000";
					// Reply keys are the first 8 characters of the converted day-start key, while
					// dayCountMap itself uses plain yyyyMMdd.
					time = TimeUtil.convertTimeKey(time).substring(0, 8);
					HashMap<String, Integer> timesOfDay = new HashMap<String, Integer>();
					if (((Integer) RSP.get(time) == null))
						dayCountMap.put(formatter.format(date), 0);
					else {
						dayCountMap.put(formatter.format(date),
								(Integer) RSP.get(time));
					}
				}
				// Cells already on screen with data are highlighted; none is un-highlighted here.
				for (int i = 0; i < getChildCount(); i++) {
					Calendar calendar = Calendar.getInstance();
					TimeLayoutView child = (TimeLayoutView) getChildAt(i);
					calendar.setTimeInMillis(child.getEndTime());
					Date date = calendar.getTime();
					if (hasData(date)) {
						child.setDayColor(true);
					}
				}
				break;

			default:
				break;
			}
		} else if (result == -202) {
			ToastUtil.show(context, context.getResources().getString(
					R.string.set_error8), 0);
		} else if (result < 0)
			ToastUtil.show(context, context.getResources().getString(R.string.get_error),
					0);
	}

}
