/*
 * Draws a month calendar of step data as a 6-by-7 grid of day cells and reports taps on it.
 * buildMonth fills the grid from the static currentDate and from the step grids held statically in
 * CalendarDay, and onDraw paints each WeekRow and DayCell. Month navigation changes currentDate
 * and then calls refresh, which rebuilds the grid and redraws it. Because currentDate is static,
 * every instance shares the shown month, and each new instance resets it through initToday.
 * onSizeChanged must run before drawing or touch handling is useful, because it sets the cell
 * sizes.
 */
package com.evdevan.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.welderex.wear.CalendarDay;
import com.welderex.wear.CalendarUtil;
import com.welderex.wear.DensityUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.LogUtil;

public class CalendarCardForSteps extends View {

	private WatchData focusWatch;
	private BralalorApp app;
	private Context context;
	private int touchSlop;

	private float downX;
	private float downY;

	private DayCell selectedCell;

	private int cellWidth;

	private int cellHeight;

	private int viewWidth;
	private int viewHeight;

	private static CalendarCustomDate currentDate;

	private Paint textPaint;
	private Paint markPaint;
    private Paint redPaint;
	private Paint bitmapPaint;

	/**
	 * Six rows of seven cells cover any month layout, so grid index count = row * 7 + column runs
	 * from 0 to 41.
	 */
	private WeekRow[] weeks = new WeekRow[6];

	private boolean sizeInitialized;

	private OnCalendarListener listener;

	public CalendarCardForSteps(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * Rebuilds all 42 cells from scratch. Cells before the first weekday take trailing days of the
	 * previous month, and cells past the last day take leading days of the next month. For
	 * example, with firstWeek 3 and 30 days, counts 3 to 32 hold days 1 to 30. Count 0 holds
	 * prevMonthDays - 2, and count 33 holds day 1 of the next month.
	 */
	private void buildMonth() {
		int day = CalendarUtil.getCurrentDay();
		int prevMonthDays = CalendarUtil.getDaysInMonth(CalendarCardForSteps.currentDate.year, CalendarCardForSteps.currentDate.month - 1);
		int curMonthDays = CalendarUtil.getDaysInMonth(CalendarCardForSteps.currentDate.year, CalendarCardForSteps.currentDate.month);
		int firstWeek = CalendarUtil.getFirstWeekday(CalendarCardForSteps.currentDate.year, CalendarCardForSteps.currentDate.month);

		int nowDay = 0;

		// Only in the month that holds today are cells split into TODAY and later UNREACH_DAY
		// cells; in other months every day stays CURRENT_MONTH_DAY.
		boolean hasToday = CalendarUtil.isCurrentMonth(currentDate);

		for (int j = 0; j < 6; j++) {
			weeks[j] = new WeekRow(j);
			
			for (int i = 0; i < 7; i++) {
				int count = i + (j * 7);
				if (count >= firstWeek && count < firstWeek + curMonthDays) {
					nowDay++;
					weeks[j].cells[i] = new DayCell(CalendarCustomDate.modifyDay(currentDate, nowDay),
							CalendarCardForSteps.State.CURRENT_MONTH_DAY, i, j);
					
					// These checks replace the CURRENT_MONTH_DAY cell just created, so today and
					// days after it get their own colours.
					if (hasToday && nowDay == day) {
						CalendarCustomDate date = CalendarCustomDate.modifyDay(currentDate, nowDay);
						weeks[j].cells[i] = new DayCell(date, CalendarCardForSteps.State.TODAY, i, j);
					}
					
					if (hasToday && nowDay > day) {
						weeks[j].cells[i] = new DayCell(CalendarCustomDate.modifyDay(currentDate, nowDay),
								CalendarCardForSteps.State.UNREACH_DAY, i, j);
					}
					
				} else if (count < firstWeek) {
					weeks[j].cells[i] = new DayCell(
							new CalendarCustomDate(CalendarCardForSteps.currentDate.year,
									CalendarCardForSteps.currentDate.month - 1,
									prevMonthDays - (firstWeek - count - 1)),
							CalendarCardForSteps.State.PAST_MONTH_DAY, i, j);
				} else if (count >= firstWeek + curMonthDays) {
					weeks[j].cells[i] = new DayCell(
							new CalendarCustomDate(CalendarCardForSteps.currentDate.year,
									CalendarCardForSteps.currentDate.month + 1,
									count - firstWeek - curMonthDays + 1),
							CalendarCardForSteps.State.NEXT_MONTH_DAY, i, j);
				}
				// Step marks use the same 0..41 grid index once CalendarDay reports the data as
				// loaded. firstState 1 reads the current-month grid and 0 reads the previous-month
				// grid.
				if(CalendarDay.stepsLoadedFlag == 1){
					if(CalendarDay.firstState == 1){
						if(CalendarDay.stepsMonthGrid.get(count)!=null){
							weeks[j].cells[i].setMark(CalendarDay.stepsMonthGrid.get(count).getValue());
						}
					}else if (CalendarDay.firstState == 0){
						if(CalendarDay.stepsPrevGrid.size()>=0){
							if(CalendarDay.stepsPrevGrid.get(count)!=null){
								weeks[j].cells[i].setMark(CalendarDay.stepsPrevGrid.get(count).getValue());
							}
						}
					}

				}

			}
		}
		// Listeners hear of every rebuild, including the one made from the constructor through
		// initToday.
		if (listener != null) {
			listener.onDateChanged(currentDate);
		}
	}

	static int getCellHeight(CalendarCardForSteps card) {
		return card.cellHeight;
	}

	static int getCellWidth(CalendarCardForSteps card) {
		return card.cellWidth;
	}

	static Paint getMarkPaint(CalendarCardForSteps card) {
		return card.markPaint;
	}

	static Paint getBitmapPaint(CalendarCardForSteps card) {
		return card.bitmapPaint;
	}

	static Paint getTextPaint(CalendarCardForSteps card) {
		return card.textPaint;
	}

	class DayCell {
		public CalendarCustomDate date;
		public CalendarCardForSteps.State state;
		public int column;
		public int row;
		public int mark;

		public DayCell(CalendarCustomDate date, CalendarCardForSteps.State state, int column, int row) {
			this.date = date;
			this.state = state;
			this.column = column;
			this.row = row;
			mark=0;
		}

		/**
		 * Painting order matters: circle first, then the mark bitmap, then the day number. This
		 * keeps the number visible on top of the orange circle.
		 */
		public void drawCell(Canvas canvas) {
			// 与 CalendarDay.minDate 相同的日期画一个橙色圆点
			boolean hasToday = false;
			// The circle is centred in the cell with a radius of a third of the cell height, and
			// it also switches the text to near-white further down.
			if(date.getDay() == CalendarDay.minDate.getDay() && date.getMonth()== CalendarDay.minDate.getMonth()
					&& date.getYear() == CalendarDay.minDate.getYear()) {
				canvas.drawCircle(
						(float) ((.5 + column) * getCellWidth(CalendarCardForSteps.this)),
						(float) ((.5 + row) * getCellHeight(CalendarCardForSteps.this)),
						getCellHeight(CalendarCardForSteps.this) / 3, getMarkPaint(CalendarCardForSteps.this));
				hasToday = true;
			}
			  // textPaint is shared by every cell, so each cell has to set its colour again before
			  // drawing its number.
			  switch (state) {
	              case TODAY:
	            	  getTextPaint(CalendarCardForSteps.this).setColor(Color.parseColor("#f66d3e"));
	                  break;
				  case CURRENT_MONTH_DAY:
					  getTextPaint(CalendarCardForSteps.this).setColor(Color.parseColor("#666666"));
					  break;
	              case PAST_MONTH_DAY:
		          case NEXT_MONTH_DAY:
			          getTextPaint(CalendarCardForSteps.this).setColor(Color.parseColor("#ffb5b5b4"));
			          break;
	              case UNREACH_DAY:
			          getTextPaint(CalendarCardForSteps.this).setColor(Color.parseColor("#666666"));
			          break;
	              default:
	                  break;
	          }

			// The mark bitmap sits above the number, centred at 20% of the row height.
			if (mark > 0) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.select_point_0);

				canvas.drawBitmap(bitmap, (float) ((.5 + column) * getCellWidth(CalendarCardForSteps.this)) - bitmap.getWidth() / 2,
						(float) ((.2 + row) * getCellHeight(CalendarCardForSteps.this)) - bitmap.getHeight() / 2,
						getBitmapPaint(CalendarCardForSteps.this));
			}
			if(hasToday==true)
				getTextPaint(CalendarCardForSteps.this).setColor(Color.parseColor("#fffffe"));

			String day = date.day + "";
			// The number is centred horizontally, with its baseline near 70% of the cell height,
			// lifted by half the width of its first character.
			canvas.drawText(day,
					(float) (((.5 + column) * getCellWidth(CalendarCardForSteps.this))
							- getTextPaint(CalendarCardForSteps.this).measureText(day) / 2),
					(float) (((.7 + row) * getCellHeight(CalendarCardForSteps.this))
							- getTextPaint(CalendarCardForSteps.this).measureText(day, 0, 1) / 2),
					getTextPaint(CalendarCardForSteps.this));
			}

		public int getMark() {
			return mark;
		}

		public void setMark(int mark) {
			this.mark = mark;
		}
	}

	/**
	 * Cell kinds used only to choose the day-number colour in drawCell.
	 */
	enum State {
		TODAY, CURRENT_MONTH_DAY, PAST_MONTH_DAY, NEXT_MONTH_DAY, UNREACH_DAY;

		private State() {
		}
	}

	/**
	 * Holds the seven cells of one grid row; a null cell is skipped when drawing.
	 */
	class WeekRow {
		public int rowIndex;
		public DayCell[] cells = new DayCell[7];

		WeekRow(int week) {
			this.rowIndex = week;
		}

		public void drawRow(Canvas canvas) {
			for (int i = 0; i < this.cells.length; i++) {
				if (this.cells[i] != null) {
					this.cells[i].drawCell(canvas);
				}
			}
		}
	}

	public interface OnCalendarListener {
		void onDateChanged(CalendarCustomDate date);

		void onDateSelected(CalendarCustomDate date, int mark);
	}

	public CalendarCardForSteps(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CalendarCardForSteps(Context context) {
		super(context);
		initView(context);
	}

	public CalendarCardForSteps(Context context, OnCalendarListener listener) {
		super(context);
		this.listener = listener;
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// The context must be an Activity whose application is a BralalorApp, because of these
		// casts and the window lookup in onSizeChanged.
		app = (BralalorApp)((Activity)context).getApplication();
		focusWatch = app.getCurUser().getFocusWatch();
		// Flag 1 is Paint.ANTI_ALIAS_FLAG.
		textPaint = new Paint(1);
		markPaint = new Paint(1);
		bitmapPaint = new Paint(1);
        redPaint = new Paint(1);
        redPaint.setColor(Color.RED);
        redPaint.setStyle(Paint.Style.FILL);
		markPaint.setStyle(Paint.Style.FILL);

		markPaint.setColor(Color.parseColor("#f66d3e"));

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		this.initToday();//初始化今天
	}

	private void initToday() {
		this.currentDate = new CalendarCustomDate();
		this.buildMonth();
	}

	/**
	 * Indexes come from touch coordinates, so values at or past the grid edge are ignored.
	 * Clicking re-stores a copy of the previously selected cell and keeps a new copy of the tapped
	 * one. The tapped cell's date object gets its week set to the column before
	 * listener.onDateSelected is called, so a listener must be set here.
	 */
	private void selectCell(int col, int row) {
		if (col < 7 && row < 6) {

			if (selectedCell != null) {
				weeks[selectedCell.row].cells[selectedCell.column] = selectedCell;
			}

			if (this.weeks[row] != null) {
				this.selectedCell = new DayCell(this.weeks[row].cells[col].date, this.weeks[row].cells[col].state,
						this.weeks[row].cells[col].column, this.weeks[row].cells[col].row);
				CalendarCustomDate date = this.weeks[row].cells[col].date;
				date.week = col;
				int mark = this.weeks[row].cells[col].getMark();
				this.listener.onDateSelected(date, mark);
				this.refresh();
			}
		}

	}

	/**
	 * Moving back from January wraps to December of the previous year. The static date is changed
	 * in place, so all instances follow it.
	 */
	public void prevMonth() {
		if (CalendarCardForSteps.currentDate.month == 1) {
			CalendarCardForSteps.currentDate.month = 12;
			--CalendarCardForSteps.currentDate.year;
		} else {
			--CalendarCardForSteps.currentDate.month;
		}
        this.refresh();
	}

	/**
	 * Moving forward from December wraps to January of the next year.
	 */
	public void nextMonth() {
		if (CalendarCardForSteps.currentDate.month == 12) {
			CalendarCardForSteps.currentDate.month = 1;
			++CalendarCardForSteps.currentDate.year;
		} else {
			++CalendarCardForSteps.currentDate.month;
		}
        this.refresh();
	}

	/**
	 * buildMonth must run before invalidate so that onDraw paints the new grid.
	 */
	public void refresh() {
		this.buildMonth();
		this.invalidate();
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		//draw month days
		for (int i = 0; i < 6; i++) {
			if(this.weeks[i]!=null) {
				this.weeks[i].drawRow(canvas);
			}
		}
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		this.viewWidth = w;
		this.viewHeight = h;

		// The grid width comes from the screen width minus 46.66 dp, not from the w given to this
		// method. For example, a 1080 px screen and a 140 px margin leave 940 px, so cellWidth is
		// 134. The cell height is a fixed 48 dp.
		DisplayMetrics dm= new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

        this.viewWidth = screenWidth - (int) DensityUtil2.dip2px(context, 46.66f);
        this.cellHeight = (int) DensityUtil2.dip2px(context, 48f);
        this.cellWidth = this.viewWidth/7;

		if (!this.sizeInitialized) {
			this.sizeInitialized = true;
		}

		int textSize = 14;
		textPaint.setTextSize(dpToPx(context,textSize));

		LogUtil.e("calendar card :"+screenWidth+":"+screenHeight+":"+viewWidth+":"+viewHeight+":"+w+":"+h+":"+cellWidth);

	}

	/**
	 * Converts with scaledDensity, so the result follows the user's font scale, and it rounds by
	 * adding 0.5. For example, 14 at a scale of 2.0 gives 28.5, which becomes 28.
	 */
	public static int dpToPx(Context c, float dp) {
		float scaledDensity = c.getResources().getDisplayMetrics().scaledDensity;
		float px = scaledDensity * dp + 0.5f;
		return (int) px;

	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				downX = event.getX();
                downY = event.getY();
                break;
				}
			// A release counts as a tap only if the finger moved less than the touch slop on both
			// axes. The cell is then picked from the down position, for example downX 300 with
			// cellWidth 134 giving column 2.
			case MotionEvent.ACTION_UP: {//手指抬起的瞬间触发
				float upX = event.getX();
				float upY = event.getY();
				float absX = Math.abs(upX - downX);
				float absY = Math.abs(upY - downY);
				if (absX < (float) touchSlop && absY < (float) touchSlop) {
					this.selectCell((int) (this.downX / (float) this.cellWidth),
							(int) (this.downY / (float) this.cellHeight));
				}
				break;
			}
		}

		// Returning true keeps the view receiving the rest of each gesture, so ACTION_UP arrives
		// after ACTION_DOWN.
		return true;
	}
}
