/*
 * Draws a six-row, seven-column month grid as a custom View and turns taps on it into
 * day-selection callbacks. buildCells fills the WeekRow/DayCell grid from the static currentDate,
 * CalendarUtil and the mark maps in TraceDataStore. onDraw then paints that grid with the paints
 * set up in init and the cell sizes computed in onSizeChanged. A tap runs onTouchEvent, then
 * onCellClick, then listener.onDayUpdated, while previousMonth, nextMonth and refresh change or
 * rebuild the month. Because currentDate is static, all instances share and move the same month,
 * and each new instance resets it.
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

import com.welderex.wear.CalendarUtil;
import com.welderex.wear.DensityUtil2;
import com.welderex.wear.TraceDataStore;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.HistoryTraceActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.LogUtil;

public class CalendarCard extends View {
    /**
     * Rebuilt wholesale by buildCells and indexed as weeks[row].cells[column], so a cell's grid
     * position is column + row * 7.
     */
    private WeekRow[] weeks = new WeekRow[6];

    private int viewWidth;
    private int viewHeight;
    private int cellWidth;
    private int cellHeight;

    private float downX;
    private float downY;
    /**
     * Scaled system touch slop in pixels; an ACTION_UP closer than this to the ACTION_DOWN point
     * on both axes counts as a tap.
     */
    private int touchSlop;

    private CalendarListener listener;
    private DayCell pendingCell;
    private boolean sized;
    /**
     * Static, so every CalendarCard instance shows the same month; previousMonth and nextMonth
     * mutate it in place and resetToToday replaces it.
     */
    private static CalendarCustomDate currentDate;
    private Context context;
    private Paint textPaint,markPaint,circlePaint,bitmapPaint;

    private BralalorApp bralalorApp;
    private WatchData watchData;

    /**
     * The listener is stored before init, so the first buildCells run already reports the month
     * through onDateChanged; the other constructors leave it null.
     */
    public CalendarCard(Context context,CalendarListener listener) {
        super(context);
        this.listener = listener;
        init(context);
    }
    public CalendarCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public CalendarCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CalendarCard(Context context) {
        super(context);
        init(context);
    }
    /**
     * 设置每个单独格子图案和范围
     * */
    private void buildCells() {
        // Walks the 42 positions row by row and gives each one a DayCell. Positions before
        // firstDayWeek take the tail of the previous month, the next currentMonthDays positions
        // take days 1 onward, and the rest count up from 1 in the next month. Example with
        // firstDayWeek 3, a 30-day month and a 31-day previous month: positions 0..2 become 29,
        // 30, 31 via 31 - (3 - position - 1), positions 3..32 become days 1..30, and position 33
        // becomes 33 - 3 - 30 + 1 = 1.
        int i, j;
        int key = CalendarUtil.getCurrentDay();//当前日期
        int lastMonthDays = CalendarUtil.getDaysInMonth(  //上个月天数
                currentDate.year, currentDate.month - 1);
        int currentMonthDays = CalendarUtil.getDaysInMonth( //这个月天数
                currentDate.year, currentDate.month);
        int firstDayWeek = CalendarUtil.getFirstWeekday(    //这个月第一天对应的星期
                currentDate.year, currentDate.month);

        boolean isCurrentMonth = CalendarUtil.isCurrentMonth(currentDate);
        int day = 0;
        for (j = 0; j < 6; j++) {
            weeks[j] = new WeekRow(j);
            for (i = 0; i < 7; i++) {
                int position = i + j * 7;
                if (position >= firstDayWeek && position < firstDayWeek + currentMonthDays) {
                    day++;  //设置月份日期
                    weeks[j].cells[i] = new DayCell(CalendarCustomDate.modifyDay(
                            currentDate, day),State.CURRENT_MONTH_DAY, i, j);
                    /**
                     * 第一个条件表示当前月，第二个条件表示当前天。
                     * 二者都满足，把当前天置为状态：标记为“今天”
                     * */
                    if (isCurrentMonth && day == key) {
                        // Only when the displayed month is the current one does the day equal to
                        // key replace the plain cell with TODAY.
                        CalendarCustomDate tem = CalendarCustomDate.modifyDay(
                                currentDate, day);
                        weeks[j].cells[i] = new DayCell(tem,
                                State.TODAY, i, j);
                    }
                    /**
                     * 大于当前天
                     * */
                    if (isCurrentMonth
                            && day > key) {
                        // Days after key in the current month become UNREACH_DAY, which
                        // onCellClick treats as locked; because day == key was handled just above,
                        // at most one of the two overrides applies to a cell.
                        weeks[j].cells[i] = new DayCell(
                                CalendarCustomDate.modifyDay(currentDate, day),
                                State.UNREACH_DAY, i, j);
                    }
                } else if (position < firstDayWeek) {   //设置上一个月的最后日期
                    weeks[j].cells[i] = new DayCell(
                            new CalendarCustomDate(currentDate.year,
                                    currentDate.month - 1, lastMonthDays
                                    - (firstDayWeek - position - 1)),State.PAST_MONTH_DAY, i, j);
                } else if (position >= firstDayWeek + currentMonthDays) {   //设置下一个月的开始日期
                    weeks[j].cells[i] = new DayCell(
                            new CalendarCustomDate(currentDate.year,
                                    currentDate.month + 1, position
                                    - firstDayWeek - currentMonthDays + 1),
                            State.NEXT_MONTH_DAY, i, j);
                }

                //对左右轨的天数标记更新
                if(TraceDataStore.markState==1) {
                    // Marks apply only when markState is 1, and trackMode 2, 1 or 0 picks which
                    // map is read. Each map is looked up by grid position (0..41), not by day
                    // number, so a count lands on whatever cell sits at that position.
                    if(TraceDataStore.trackMode==2 && TraceDataStore.modeTwoMarks.size()>0) {
                        if(TraceDataStore.modeTwoMarks.get(position)!=null){
                            weeks[j].cells[i].setMarkCount(TraceDataStore.modeTwoMarks.get(position).getCount());
                        }
                    }else if(TraceDataStore.trackMode==1 && TraceDataStore.modeOneMarks.size()>0) {
                        if(TraceDataStore.modeOneMarks.get(position)!=null){
                            weeks[j].cells[i].setMarkCount(TraceDataStore.modeOneMarks.get(position).getCount());
                        }
                    }else if(TraceDataStore.trackMode==0 && TraceDataStore.modeZeroMarks.size()>0) {
                        if(TraceDataStore.modeZeroMarks.get(position)!=null){
                            weeks[j].cells[i].setMarkCount(TraceDataStore.modeZeroMarks.get(position).getCount());
                        }
                    }
                }
            }
        }
        // Runs on every rebuild, so onDateChanged fires on every refresh and every cell click, not
        // only when the month changes.
        if (listener != null) {
            listener.onDateChanged(currentDate); //通知当前显示的月份
        }

    }
    private void init(Context context) {

        this.context = context;
        // Only a HistoryTraceActivity context supplies the application and watch data; any other
        // context leaves bralalorApp and watchData null.
        if(context instanceof HistoryTraceActivity){
            bralalorApp = (BralalorApp)((HistoryTraceActivity)this.context).getApplication();
            watchData = ((HistoryTraceActivity)this.context).getWatchData();

        }
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markPaint.setColor(Color.RED);
        markPaint.setStyle(Paint.Style.FILL);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.parseColor("#f66d3e"));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Ends by replacing the shared currentDate and building the grid, so constructing an
        // instance resets the month that every instance shows.
        resetToToday();
    }
    private void resetToToday() {
        currentDate = new CalendarCustomDate();
        buildCells();
    }
    /**
     * UNREACH_DAY marks current-month days after the key day, while PAST_MONTH_DAY and
     * NEXT_MONTH_DAY fill the leading and trailing cells from the neighbouring months.
     */
    enum State {
        TODAY, CURRENT_MONTH_DAY, PAST_MONTH_DAY, NEXT_MONTH_DAY, UNREACH_DAY
    }
    /**
     * 显示一天日期所有状态的类
     * */
    class DayCell {
        public CalendarCustomDate date;
        public State state;
        public int column;
        public int row;
        /**
         * Set only from TraceDataStore in buildCells; any value above zero draws the check bitmap
         * and makes the day count as marked in onCellClick.
         */
        public int markCount;   //对号数量
        public DayCell(CalendarCustomDate date, State state, int column,
                       int row) {
            super();
            this.date = date;
            this.state = state;
            this.column = column;
            this.row = row;
            markCount = 0;
        }

        /**
         * 日期格子的具体位置和颜色
         * */
        public void draw(Canvas canvas){
            // Drawing order matters: the selection circle goes first, then the check bitmap, then
            // the day number on top. textPaint is shared by all cells, so its colour is set again
            // for each cell before it is used.
            boolean select = false;
            /**
             * 选中日期绘制圈圈
             * */
            if(date.getDay()==TraceDataStore.selectedDate.getDay() && date.getMonth()==TraceDataStore.selectedDate.getMonth() && date.getYear()==TraceDataStore.selectedDate.getYear()) {
                // Centred in the cell with a radius of cellHeight / 3, for example 16 px when
                // cellHeight is 48.
                canvas.drawCircle((float) ((column + 0.5) * getCellWidth(CalendarCard.this)), (float) ((row + 0.5) * getCellHeight(CalendarCard.this)),
                        getCellHeight(CalendarCard.this) / 3, getCirclePaint(CalendarCard.this));
                select = true;
            }
            /**
             *不同日期在不同月份的特殊颜色 左右轨对号下面对应
             * */
            switch (state) {
                case TODAY:
                    getTextPaint(CalendarCard.this).setColor(Color.parseColor("#f66d3e"));
                    break;
                case CURRENT_MONTH_DAY:
                    getTextPaint(CalendarCard.this).setColor(Color.parseColor("#666666"));
                    break;
                case PAST_MONTH_DAY:
                case NEXT_MONTH_DAY:
                    getTextPaint(CalendarCard.this).setColor(Color.parseColor("#ffb5b5b4"));
                    break;
                case UNREACH_DAY:
                    getTextPaint(CalendarCard.this).setColor(Color.parseColor("#666666"));
                    break;
                default:
                    break;
            }
            /**
             *
             * 对号绘制
             *
             * */
            if(markCount > 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.select_point_0);
                // Centred horizontally and at 0.2 of the cell height, which keeps the bitmap above
                // the day number drawn near 0.7.
                canvas.drawBitmap(bitmap,
                        (float) ((column + 0.5) * getCellWidth(CalendarCard.this))-bitmap.getWidth()/2, (float) ((row +0.2) * getCellHeight(CalendarCard.this))-bitmap.getHeight()/2,
                        getBitmapPaint(CalendarCard.this));
            }
            /**
             *字体颜色
             * */
            if(select) {
                // Applied after the state colour, so a selected day always prints in this light
                // colour over its circle.
                getTextPaint(CalendarCard.this).setColor(Color.parseColor("#fffffe"));
            }

            String content = date.day + "";
            // Centres the text by half its measured width. The baseline sits at 0.7 of the cell
            // height, raised by half the width of the first character as a rough glyph height; for
            // example, row 1 with cellHeight 48 gives 81.6 minus that half width.
            canvas.drawText(
                    content,
                    (float) ((column + 0.5) * getCellWidth(CalendarCard.this) -
                            getTextPaint(CalendarCard.this).measureText(content) / 2),
                    (float) ((row + 0.7) * getCellHeight(CalendarCard.this) - getTextPaint(CalendarCard.this)
                            .measureText(content, 0, 1) / 2), getTextPaint(CalendarCard.this));
        }

        public int getMarkCount() {
            return markCount;
        }

        public void setMarkCount(int markCount) {
            this.markCount = markCount;
        }
    }

    /**
     * 一行（一周）日期
     * */
    class WeekRow {
        public int row;
        /**
         * buildCells fills all 7 slots, but drawRow still skips any null slot.
         */
        public DayCell[] cells = new DayCell[7];

        WeekRow(int row) {
            super();
            this.row = row;
        }

        public void drawRow(Canvas canvas){
            for (int i = 0; i < cells.length; i++) {
                DayCell cell = cells[i];
                if (cell != null) {
                    cell.draw(canvas);
                }
            }
        }
    }
    /**
     * 处理格子点击
     * */
    private void onCellClick(int col, int row) {
        // Rejects taps outside the grid; this matters because cellHeight does not depend on the
        // view height, so a tap can fall below row 5.
        if(col >= 7 || row >= 6) {
            return;
        }
        if (pendingCell != null) {
            weeks[pendingCell.row].cells[pendingCell.column] = pendingCell;
        }
        // Rebuilding first refreshes marks and states before the tapped cell is read; it also
        // fires onDateChanged.
        buildCells();//界面绘制
        if(weeks[row] != null) {
            DayCell clicked = weeks[row].cells[col];
            // By operator precedence, locked below means either trackMode is 2 and the cell is a
            // next-month day, or the cell is any UNREACH_DAY.
            State state = clicked.state;
            //上下月或者超过今天的日期点击不能选中
            boolean locked = TraceDataStore.trackMode==2 && state == State.NEXT_MONTH_DAY
                    || state == State.UNREACH_DAY;
            pendingCell = new DayCell(clicked.date, state, clicked.column, clicked.row);
            DayCell touch = weeks[row].cells[col];
            CalendarCustomDate date = touch.date;

            // Writes the tapped column into the week field of the cell's date object before that
            // object is handed to the listener.
            date.week = col;
            int markCount = touch.getMarkCount();
            // The third argument is 0 only when the day is marked (a check count above zero, or
            // TODAY) and not locked, and 1 otherwise. For example, an earlier current-month day
            // with markCount 2 gives 0, the same day with no marks gives 1, and any UNREACH_DAY
            // gives 1.
            boolean marked = markCount > 0 || weeks[row].cells[col].state==State.TODAY;
            listener.onDayUpdated(date, markCount,
                    marked ? (locked ? 1 : 0) : 1);
            refresh();
        }
    }
    /**
     * sp 转 px
     * */
    static public int spToPx(Context context, float px){
        // Rounds to the nearest pixel by adding 0.5 before truncating: 14 sp at scaledDensity 2.75
        // gives 38.5 + 0.5, which becomes 39 px.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (px * scale + 0.5f);
    }

    /**
     * These static accessors let the inner DayCell drawing code read the outer view's sizes and
     * paints.
     */
    static int getCellHeight(CalendarCard calendarCard) {
        return calendarCard.cellHeight;
    }

    static int getCellWidth(CalendarCard calendarCard) {
        return calendarCard.cellWidth;
    }

    static Paint getCirclePaint(CalendarCard calendarCard) {
        return calendarCard.circlePaint;
    }

    static Paint getBitmapPaint(CalendarCard calendarCard) {
        return calendarCard.bitmapPaint;
    }

    static Paint getTextPaint(CalendarCard calendarCard) {
        return calendarCard.textPaint;
    }

    public interface CalendarListener {
        void onDateChanged(CalendarCustomDate date);

        void onDayUpdated(CalendarCustomDate date, int markCount,int notSelectable);
    }
    public void previousMonth() {
        // Wraps January back to December of the previous year; the shared date changes in place
        // before refresh rebuilds and redraws.
        if (currentDate.month == 1) {
            currentDate.month = 12;
            currentDate.year -= 1;
        } else {
            currentDate.month -= 1;
        }
        refresh();
    }

    public void nextMonth() {
        // Wraps December forward to January of the next year, then rebuilds and redraws.
        if (currentDate.month == 12) {
            currentDate.month = 1;
            currentDate.year += 1;
        } else {
            currentDate.month += 1;
        }
        refresh();
    }

    public void refresh() {
        // The grid must be rebuilt before invalidate so that onDraw paints the new month.
        buildCells();
        invalidate();
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null rows are skipped, although the buildCells call made from init fills all six.
        for (int j=0;j<6;j++){
            if(weeks[j]!=null){
                weeks[j].drawRow(canvas);
            }
        }
    }

    @Override
    /**
     * 日历框的样式
     * */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // viewWidth is overwritten below: the cell width comes from the display width less
        // dipToPx(46.66), not from w, and cellHeight is dipToPx(48) whatever h is.
        viewWidth = w;
        viewHeight = h;

        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int wi = metric.widthPixels;
        int he = metric.heightPixels;

        viewWidth = wi - (int) DensityUtil2.dipToPx(context,46.66f);
        cellHeight = (int)DensityUtil2.dipToPx(context,48f);
        // Integer division can leave up to 6 px of the width unused, for example 940 / 7 = 134
        // with 2 px to spare.
        cellWidth = this.viewWidth / 7;
        if (!sized) {
            sized = true;

        }
        // The 14 sp text size is applied again on every size change.
        textPaint.setTextSize(spToPx(context,14f));
        LogUtil.e("calendar card :"+wi+":"+he+":"+viewWidth+":"+viewHeight+":"+w+":"+h+":"+cellWidth);

    }

    /**
     * 响应触摸事件
     * */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action means the view keeps receiving the ACTION_UP after an
        // ACTION_DOWN. The cell is chosen from the down position, so downX 300 with cellWidth 134
        // gives column 2.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                /**
                 * 移动距离在容忍范围内视为点击
                 * */
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    onCellClick((int) (downX / cellWidth), (int) (downY
                            / cellHeight));
                }
                break;
            default:
                break;
        }
        return true;
    }
}
