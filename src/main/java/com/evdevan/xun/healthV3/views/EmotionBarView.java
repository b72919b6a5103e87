/*
 * Draws a seven-column weekly chart in which each day's mood scores are stacked as blue, green,
 * orange and red segments over a dashed percentage grid, and reports taps on a bar to a listener.
 * onMeasure fixes the chart width and bar offset, and each onDraw recomputes the vertical scale
 * from the current height before drawing the grid, the labels and either the bars or a no-data
 * message. Each entry's label is parsed as a date to pick its Monday-first column. drawBars
 * records each drawn bar's bounds in barRects, which onTouchEvent hit-tests. A tap stores the
 * column in selectedIndex, which darkens that bar on the next draw.
 */
package com.evdevan.xun.healthV3.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.welderex.wear.MoodScore;
import com.bralalor.client.R;
import com.evdevan.xun.utils.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EmotionBarView extends View {

    /**
     * Raw list owned by this view, filled only by setEmotionDatas and holding MoodScore entries
     * that the drawing and touch code cast back; it is never null after construction.
     */
    private List emotionDatas;
    /**
     * Hit areas from the last drawBars call, indexed by column 0..6; an entry is null when no data
     * falls on that weekday, and the whole array is null while the no-data message is shown, so
     * touches pass through.
     */
    private RectF[] barRects;

    /**
     * Segment colours in stacking order from the bottom: happy, peace, nervous, sad.
     */
    private static final int[] legendColors = new int[] {
            R.color.sport_record_detail_pie_blue,
            R.color.sport_record_detail_pie_green,
            R.color.health_report_legend_orange,
            R.color.health_report_legend_red
    };

    private Paint bluePaint, greenPaint, orangePaint, redPaint;
    private Paint linePaint;
    private Paint textPaint;
    private Paint emptyTextPaint;
    private int chartWidth = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private float textSize = 16;
    /**
     * -1 means unset; calculatePositions replaces it with 16dp, so setBarWidth(-1) also restores
     * that default.
     */
    private int barWidth = -1;
    private int barInterval = 0;
    /**
     * Pixels per score point, so a day whose four scores add up to 100 exactly fills the four grid
     * intervals.
     */
    private float unit = 2F;
    private int bottomLine;
    private int lineInterval = 0;
    private int startOffset = 0;
    /**
     * Selected column 0..6, or -1 for none; it is reset whenever the data is replaced or cleared.
     */
    private int selectedIndex = -1;

    private OnItemClickListener onItemClickListener;

    public EmotionBarView(Context context) {
        this(context, null);
    }

    public EmotionBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        initEmotionDatas();
    }

    public interface OnItemClickListener {
        void onItemClick(int index, MoodScore moodScore);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private void calculatePositions() {

        int height = getHeight();
        float textHeight = Math.abs(textPaint.getFontMetrics().ascent);

        // The height is shared by four grid intervals after reserving the percent-label ascent,
        // 12dp and five 1dp lines; the cast applies before the integer division by 4. At height
        // 200px, ascent 30 and density 2: (200-30-24-10)/4 = 34.
        lineInterval = (int) (height - textHeight - dpToPx(getContext(), 12) - dpToPx(getContext(),1) * 5) / 4;

        if (barWidth == -1) {
            barWidth = dpToPx(getContext(), 16);
        }
        // Seven bars and seven 5dp margins share chartWidth, and the remainder is split into six
        // gaps; with chartWidth 600, barWidth 32 and 5dp = 10px this gives (600-224-70)/6 = 51.
        barInterval = (chartWidth - barWidth * 7 - dpToPx(getContext(),5) * 7) / 6;

        // With lineInterval 34, unit = 136/100 = 1.36 and bottomLine = 136, the y of the 0% line.
        unit = lineInterval * 4 / 100F;

        bottomLine = lineInterval * 4;

        LogUtil.e("EmotionBarView calSightPositionData barInteval = " + barInterval);
        LogUtil.e("EmotionBarView calSightPositionData lineInteval = "
                + lineInterval
                + " | unit = " + unit
                + " | bottomLine = " + bottomLine);
    }

    /**
     * Scales the HSV value by (100 + percent)%, capped at 1, so -30 turns a value of 0.8 into
     * 0.56; hue and saturation are kept, and Color.HSVToColor returns the result fully opaque.
     */
    private int adjustColorBrightness(int color, int percent) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        hsv[2] = hsv[2] * (percent + 100) / 100f;
        hsv[2] = Math.min(hsv[2], 1.0f);

        return Color.HSVToColor(hsv);
    }

    /**
     * Rounds to the nearest pixel: 16dp at density 2.75 gives 44.5, truncated to 44.
     */
    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private void drawGrid(Canvas canvas) {
        // Lines run only across chartWidth, leaving the right-hand strip for drawPercentLabels.
        float stopX = chartWidth;
        for (int i = 0; i < 5; i++) {
            canvas.drawLine(0, (i * lineInterval), stopX, (i * lineInterval), linePaint);
        }
    }

    private void drawNoDataText(Canvas canvas) {
        String content = getContext().getString(R.string.no_chart_data);
        float measureText = emptyTextPaint.measureText(content);
        canvas.drawText(content, (viewWidth - measureText) / 2, viewHeight / 2f, emptyTextPaint);
    }

    private void drawBars(Canvas canvas) {
        if (barRects == null || barRects.length != 7) {
            barRects = new RectF[7];
        }

        for (int i = 0; i < 7; i ++) {
            int index = -1;
            // Linear search for the first entry whose date falls on this column's weekday; later
            // entries for the same weekday are never drawn or reported. Each draw therefore parses
            // up to 7 × n labels.
            for (int j = 0; j < emotionDatas.size(); j ++) {
                if (i == getWeekIndex(((MoodScore) emotionDatas.get(j)).getLabel())) {
                    index = j;
                    break;
                }
            }
            if (index == -1) {
                barRects[i] = null;
                continue;
            }
            MoodScore moodScore = (MoodScore) emotionDatas.get(index);
            int happyScore = moodScore.getHappyScore();
            int peaceScore = moodScore.getPeaceScore();
            int nervousScore = moodScore.getNervousScore();
            int sadScore = moodScore.getSadScore();

            // 从底部开始按顺序计算每个柱子的位置
            int happyTop = bottomLine - (int) (happyScore * unit);
            int peaceTop = happyTop - (int) (peaceScore * unit);
            int nervousTop = peaceTop - (int) (nervousScore * unit);
            int sadTop = nervousTop - (int) (sadScore * unit);

            // 根据选中状态确定颜色
            setPaintColor(i);

            // Columns step by barWidth + barInterval from startOffset; the labels in
            // drawWeekLabels use the same step without the offset.
            float bluePaintLeft = (barWidth + barInterval) * i + startOffset;
            float bluePaintRight = bluePaintLeft + barWidth;

            canvas.drawRect(bluePaintLeft, happyTop, bluePaintRight, bottomLine, bluePaint);
            canvas.drawRect(bluePaintLeft, peaceTop, bluePaintRight, happyTop, greenPaint);
            canvas.drawRect(bluePaintLeft, nervousTop, bluePaintRight, peaceTop, orangePaint);
            canvas.drawRect(bluePaintLeft, sadTop, bluePaintRight, nervousTop, redPaint);

            // Nested min/max keeps the rectangle ordered whatever the sign of the scores; for
            // non-negative scores it spans sadTop to bottomLine.
            barRects[i] = new RectF(bluePaintLeft,
                    Math.min(happyTop, Math.min(peaceTop, Math.min(nervousTop, sadTop))),
                    bluePaintRight,
                    Math.max(bottomLine, Math.max(happyTop, Math.max(peaceTop, nervousTop))));
        }
    }

    private void drawWeekLabels(Canvas canvas) {
        for (int i = 0; i < 7; i ++) {
            // Labels are drawn for all seven columns whenever any data exists, even over days with
            // no bar.
            int startX = i * (barWidth + barInterval);
            int startY = getHeight();
            LogUtil.e("drawWeekText x = " + startX + " y = " + startY);
            // The baseline sits 4dp above the view's bottom edge, in the space that
            // calculatePositions reserves below the grid.
            canvas.drawText(getWeekLabel(i), startX, startY - dpToPx(getContext(),4), textPaint);
        }
    }

    private void drawPercentLabels(Canvas canvas) {
        int startX = chartWidth + dpToPx(getContext(), 5);
        // Shifting the upper labels down by the ascent puts the top of each text on its grid line;
        // "0" keeps its baseline on bottomLine.
        float textHeight = Math.abs(textPaint.getFontMetrics().ascent);
        canvas.drawText("100%", startX, textHeight, textPaint);
        canvas.drawText("75%", startX, textHeight + lineInterval, textPaint);
        canvas.drawText("50%", startX, textHeight + lineInterval * 2, textPaint);
        canvas.drawText("25%", startX, textHeight + lineInterval * 3, textPaint);
        canvas.drawText("0", startX, lineInterval * 4, textPaint);
    }

    /**
     * Column 0 (Monday) uses week_simple_1 and column 6 (Sunday) uses week_simple_0; any other
     * index yields an empty string.
     */
    private String getWeekLabel(int weekDay) {
        switch (weekDay) {
            case 0:
                return getContext().getString(R.string.week_simple_1);
            case 1:
                return getContext().getString(R.string.week_simple_2);
            case 2:
                return getContext().getString(R.string.week_simple_3);
            case 3:
                return getContext().getString(R.string.week_simple_4);
            case 4:
                return getContext().getString(R.string.week_simple_5);
            case 5:
                return getContext().getString(R.string.week_simple_6);
            case 6:
                return getContext().getString(R.string.week_simple_0);
            default:
                return "";
        }
    }

    // Maps a yyyyMMdd date to a Monday-based column index (0..6), or -1
    private int getWeekIndex(String timeStamp) {
        // A new formatter is built on every call, and each draw and tap calls this once per entry.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = sdf.parse(timeStamp);
            Calendar calendar = Calendar.getInstance();
            // DAY_OF_WEEK does not depend on the first day of the week; the Monday-first order
            // comes from the explicit mapping below.
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.setTime(date);

            LogUtil.e("EmotionBarView getWeekDayFromTimeStamp time = " + timeStamp + " day = " + calendar.get(Calendar.DAY_OF_WEEK));

            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                return 0;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                return 1;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                return 2;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                return 3;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                return 4;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                return 5;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                return 6;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached when the label does not parse, so that entry matches no column and is skipped by
        // both drawing and tap handling.
        return -1;
    }

    private void initEmotionDatas() {
        this.emotionDatas = new ArrayList();
    }

    private void initPaints() {
        // Grid lines alternate 10px dashes and 10px gaps.
        linePaint = new Paint();
        float intervals[] = new float[] { 10, 10 };
        DashPathEffect dashPathEffect = new DashPathEffect(intervals, 0);
        linePaint.setPathEffect(dashPathEffect);
        linePaint.setAntiAlias(true);
        linePaint.setColor(getResources().getColor(R.color.health_report_chart_line));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.alipay_666666));
        // The 16 set on the field is replaced here by 12dp in pixels.
        textSize = dpToPx(getContext(), 12);
        textPaint.setTextSize(textSize);

        emptyTextPaint = new Paint();
        emptyTextPaint.setAntiAlias(true);
        emptyTextPaint.setTextSize(dpToPx(getContext(), 15));
        emptyTextPaint.setColor(getResources().getColor(R.color.alipay_666666));

        bluePaint = new Paint();
        bluePaint.setAntiAlias(true);

        greenPaint = new Paint();
        greenPaint.setAntiAlias(true);

        orangePaint = new Paint();
        orangePaint.setAntiAlias(true);

        redPaint = new Paint();
        redPaint.setAntiAlias(true);

        // The initial colours are overwritten by setPaintColor before every bar, so they only
        // matter if a segment is drawn without that call.
        bluePaint.setColor(getResources().getColor(legendColors[0]));
        greenPaint.setColor(getResources().getColor(legendColors[1]));
        orangePaint.setColor(getResources().getColor(legendColors[2]));
        redPaint.setColor(getResources().getColor(legendColors[3]));
    }

    private void setPaintColor(int weekDay) {
        int happyColor = getResources().getColor(legendColors[0]);
        int peaceColor = getResources().getColor(legendColors[1]);
        int nervousColor = getResources().getColor(legendColors[2]);
        int sadColor = getResources().getColor(legendColors[3]);

        bluePaint.setColor(selectedIndex == weekDay ? adjustColorBrightness(happyColor, -30) : happyColor);
        greenPaint.setColor(selectedIndex == weekDay ? adjustColorBrightness(peaceColor, -30) : peaceColor);
        orangePaint.setColor(selectedIndex == weekDay ? adjustColorBrightness(nervousColor, -30) : nervousColor);
        redPaint.setColor(selectedIndex == weekDay ? adjustColorBrightness(sadColor, -30) : sadColor);
    }

    /**
     * The selection is reset only when the list held entries, but a redraw is requested either
     * way.
     */
    public void clearData() {
        if (emotionDatas != null && emotionDatas.size() != 0) {
            selectedIndex = -1;
            emotionDatas.clear();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Recomputed on every draw because it depends on getHeight() and on a barWidth that
        // setBarWidth may have changed.
        calculatePositions();
        drawGrid(canvas);
        drawPercentLabels(canvas);

        if (emotionDatas == null || emotionDatas.size() == 0) {
            // Dropping the stale rectangles stops taps on the empty chart from selecting columns
            // that no longer have data.
            barRects = null;
            drawNoDataText(canvas);
        } else {
            drawWeekLabels(canvas);
            drawBars(canvas);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes are taken straight from the specs rather than from the measured dimensions that
        // super.onMeasure sets.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The 40dp kept on the right holds the percent labels, and bars start 3dp in from the left
        // edge.
        chartWidth = viewWidth - dpToPx(getContext(), 40);
        startOffset = dpToPx(getContext(), 3);
        LogUtil.e("EmotionBarView onMeasure mWidth = " + chartWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Until the first draw with data, every touch goes to the default handling.
        if (barRects == null) {
            return super.onTouchEvent(event);
        }

        for (int i = 0; i < barRects.length; i++) {
            if (barRects[i] != null && barRects[i].contains(x, y)) {
                // The selection only changes on release and when a listener is set, but a tap on
                // a bar is consumed either way.
                if (event.getAction() == MotionEvent.ACTION_UP && onItemClickListener != null) {
                    selectedIndex = i;
                    for (int j = 0; j < emotionDatas.size(); j++) {
                        MoodScore moodScore = (MoodScore) emotionDatas.get(j);
                        if (getWeekIndex(moodScore.getLabel()) == selectedIndex) {
                            // The listener gets the first entry mapped to the tapped column, the
                            // same entry that drawBars drew.
                            onItemClickListener.onItemClick(selectedIndex, moodScore);
                            break;
                        }
                    }

                    invalidate();
                }
                // Returning true on ACTION_DOWN over a bar is what makes the view receive the
                // matching ACTION_UP at all.
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Does not request a redraw; the new width takes effect on the next onDraw.
     */
    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    /**
     * Copies the elements into the view's own list, so later changes to the caller's list do not
     * affect the chart; the previous selection is dropped.
     */
    public void setEmotionDatas(List<MoodScore> emotionDatas) {
        this.emotionDatas.clear();
        selectedIndex = -1;
        this.emotionDatas.addAll(emotionDatas);
        invalidate();
    }
}
