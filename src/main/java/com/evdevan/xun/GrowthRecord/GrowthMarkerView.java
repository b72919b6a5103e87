/*
 * Marker box shown at a highlighted point of a line chart, with a point icon drawn under the
 * touched position. Method b fills the two text views with the entry's value and a date, and with
 * showRange set it also redraws limit lines and a background band on the chart from a curve of
 * three values. Method c places the box so it stays inside the chart, and a draws the icon and the
 * box at that offset. The icon bitmap and its cached size are set once in the constructor and only
 * read afterwards.
 */
package com.evdevan.xun.GrowthRecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.a_2;
import com.github.mikephil.newcharting.charts.LineChart;
import com.github.mikephil.newcharting.components.LimitLine;
import com.github.mikephil.newcharting.components.MarkerView;
import com.github.mikephil.newcharting.data.Entry;
import com.welderex.wear.ChartBgRange;
import com.welderex.wear.DisplayUtil2;
import com.welderex.wear.GrowthUtils;
import com.welderex.wear.MPointF;
import com.welderex.wear.Utils2;
import com.welderex.wear.zq0;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class GrowthMarkerView extends MarkerView {

  /**
   * Zero offset used by c for both axes: the box starts at the point rather than to its left or
   * above it.
   */
  private final int originX = 0;//起始值
  private final int paddingSmall = DisplayUtil2.dip2px(5);
  private final int paddingLarge = DisplayUtil2.dip2px(10);
    private final float strokeWidthPx = DisplayUtil2.dip2px(2f);
    private final float dotRadiusPx = DisplayUtil2.dip2px(2f);

  /**
   * When true, b shows a category title with the value and also changes the chart's limit lines
   * and background; when false it shows only the value.
   */
  private boolean showRange = false;
  private Context context;
  private final LineChart chart;

  private final TextView valueText;
  private final TextView dateText;

  private String metricKey;
  private int sexCode;

    /**
     * Rasterized once in the constructor; its width and height are cached so a can center it
     * without measuring on every draw.
     */
    private Bitmap pointBitmap;
    private int pointWidth;
    private int pointHeight;

  public GrowthMarkerView(Context context, LineChart chart, String metricKey, int sexCode,boolean showRange) {
    super(context, R.layout.growth_marker_view);
    this.context = context;
    this.chart = chart;
    valueText = findViewById(R.id.tvContent);
    dateText = findViewById(R.id.tvContent1);
      this.metricKey = metricKey;
      this.sexCode = sexCode;
      this.showRange = showRange;
      pointBitmap = loadDrawableBitmap(context,R.drawable.ic_growth_point);
      if (pointBitmap!= null){
          this.pointWidth = pointBitmap.getWidth();
          this.pointHeight = pointBitmap.getHeight();
      }

  }

  /**
   * Picks one band by comparing y with the three curve values, and returns a one-element list.
   * Example with curve values 14, 18, 21: y = 12 gives the band 4..14, y = 19 gives 18..21, and y
   * = 25 gives 21..31. The outer bands reach 10 units past the curve. The curve needs at least
   * three elements, or get(2) throws.
   */
  private ArrayList buildBgRanges(float y) {
      WatchData watchData = ((BralalorApp) a_2.a().getApplication())
              .getCurUser()
              .getFocusWatch();
      List<Double> bmiCurve = GrowthUtils.getBmiCurve(watchData.getBirthday(),
              watchData.getSex(), Integer.valueOf(TimeUtil.getTimeStampLocal().substring(0, 4)));
      ArrayList bgRanges = new ArrayList();
      if (y< bmiCurve.get(0).floatValue()) {
          bgRanges.add(new ChartBgRange(bmiCurve.get(0).floatValue()-10, bmiCurve.get(0).floatValue(), 0xffEEFAFF));
      } else if (y<= bmiCurve.get(1).floatValue()) {
          bgRanges.add(new ChartBgRange(bmiCurve.get(0).floatValue(), bmiCurve.get(1).floatValue(), 0xffF1FFEE));
      } else if (y<= bmiCurve.get(2).floatValue()) {
          bgRanges.add(new ChartBgRange(bmiCurve.get(1).floatValue(), bmiCurve.get(2).floatValue(), 0xffFFFFEE));
      } else {
          bgRanges.add(new ChartBgRange(bmiCurve.get(2).floatValue(), bmiCurve.get(2).floatValue()+10, 0xffFFEEEE));
      }
      return bgRanges;
  }
    /**
     * Draws the drawable into an ARGB_8888 bitmap of its intrinsic size. A drawable with no
     * intrinsic size reports -1, which makes createBitmap throw IllegalArgumentException.
     */
    private static Bitmap loadDrawableBitmap(Context context, int resId) {
        Drawable drawable = context.getDrawable(resId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
  /**
   * Builds five limit lines at the three curve values and at 10 below and 10 above them. line1 to
   * line3 are added in every case, line0 only when e.c() is below the first value, and line4 only
   * when it is above the third.
   */
  private void setLimit(Entry e) {
      ((CustomLineChart)chart).getAxisLeft().I();
      WatchData watchData = ((BralalorApp) a_2.a().getApplication())
              .getCurUser()
              .getFocusWatch();
      List<Double> bmiCurve = GrowthUtils.getBmiCurve(watchData.getBirthday(),
              watchData.getSex(), Integer.valueOf(TimeUtil.getTimeStampLocal().substring(0, 4)));
      // line0 and line4 get fixed colors here; line1 to line3 are colored in the branch below.
      LimitLine line0 = new LimitLine(bmiCurve.get(0).floatValue()-10, "");
      line0.u(Utils2.dpToPx(0.5f));
      line0.j(15,0,0);
      line0.t(getResources().getColor(R.color.growth_bmi_line_thin));
      LimitLine line1 = new LimitLine(bmiCurve.get(0).floatValue(), "");
      line1.u(Utils2.dpToPx(0.5f));
      line1.j(15,15,0);
      LimitLine line2 = new LimitLine(bmiCurve.get(1).floatValue(), "");
      line2.u(Utils2.dpToPx(0.5f));
      line2.j(15,15,0);
      LimitLine line3 = new LimitLine(bmiCurve.get(2).floatValue(), "");
      line3.u(Utils2.dpToPx(0.5f));
      line3.j(15,15,0);
      LimitLine line4 = new LimitLine(bmiCurve.get(2).floatValue()+10, "");
      line4.u(Utils2.dpToPx(0.5f));
      line4.j(15,15,0);
      line4.t(getResources().getColor(R.color.growth_bmi_line_fat));
      // As in buildBgRanges, a value exactly on bmiCurve.get(1) or get(2) stays in the lower
      // branch here.
      if (e.c() < bmiCurve.get(0).floatValue()) {
          line1.t(getResources().getColor(R.color.growth_bmi_line_thin));
          line2.t(getResources().getColor(R.color.health_report_chart_line));
          line3.t(getResources().getColor(R.color.health_report_chart_line));
          ((CustomLineChart)chart).getAxisLeft().j(line0);
      } else if (e.c() <= bmiCurve.get(1).floatValue()) {
          line1.t(getResources().getColor(R.color.growth_bmi_line_normal));
          line2.t(getResources().getColor(R.color.growth_bmi_line_normal));
          line3.t(getResources().getColor(R.color.health_report_chart_line));
      } else if (e.c() <= bmiCurve.get(2).floatValue()) {
          line1.t(getResources().getColor(R.color.health_report_chart_line));
          line2.t(getResources().getColor(R.color.growth_bmi_line_overweight));
          line3.t(getResources().getColor(R.color.growth_bmi_line_overweight));
      } else {
          line1.t(getResources().getColor(R.color.health_report_chart_line));
          line2.t(getResources().getColor(R.color.health_report_chart_line));
          line3.t(getResources().getColor(R.color.growth_bmi_line_fat));
          ((CustomLineChart)chart).getAxisLeft().j(line4);
      }
      ((CustomLineChart)chart).getAxisLeft().j(line1);
      ((CustomLineChart)chart).getAxisLeft().j(line2);
      ((CustomLineChart)chart).getAxisLeft().j(line3);
  }
    @Override
    public void a(Canvas canvas, float posX, float posY) {
      MPointF offset = c(posX, posY);

    int saveId = canvas.save();

    canvas.translate(posX + offset.x, posY + offset.y);
        if (pointBitmap != null){
            canvas.drawBitmap(pointBitmap, -(float)pointWidth/2-offset.x , -(float)pointHeight/2- offset.y, null);
        }
    draw(canvas);
    canvas.restoreToCount(saveId);
  }

  @Override
  public void b(Entry e,  zq0 highlight) {
      // The first eight characters of e.a() feed the date text. A non-String value throws
      // ClassCastException, and a shorter string throws StringIndexOutOfBoundsException.
      String format1 = context.getString(R.string.growth_record_value_1, TimeUtil.getTimeMMDDSimple(((String) e.a()).substring(0, 8)));
      String format = "";
      if (showRange){
          // Both the band and the limit lines are rebuilt for each highlighted entry, so the chart
          // shows the decoration for the latest selected value only.
          format = context.getString(R.string.growth_record_value_00, context.getString(GrowthUtils.getBmiTitleRes(metricKey,sexCode,e.c())),e.c());
          setLimit(e);
          ((CustomLineChart)chart).setBgColor(buildBgRanges(e.c()));
          ((CustomLineChart)chart).invalidate();
      }else {
          format = context.getString(R.string.growth_record_value_0, e.c());
      }

    // Both texts are set before super.b runs, so the parent's refresh sees the new content.
    valueText.setText(format);
    dateText.setText(format1);

    //执行父类的刷新操作
    super.b(e, highlight);
  }

  @Override
  public MPointF c(float posX, float posY) {

      // The fields of the object returned by getOffset() are overwritten here and that same object
      // is returned.
      MPointF offset = getOffset();


    View chart = getChartView();
    float width = getWidth();
    float height = getHeight();




      if(posY <= height){
          offset.y = originX;
      }else {
          offset.y = -height;
      }
      if (posX > chart.getWidth() - width){
          offset.x = -width;
      }else {
          offset.x = originX;
          if(posX > width / 2.0f){
              offset.x = -width / 2.0f;
          }
      }


    return offset;
  }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
