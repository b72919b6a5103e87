/*
 * Shows one day of emotion readings for a watch: a bar chart across the day, and a pie chart of
 * how the day splits between moods. Arrow buttons and a date dialog move between days. The day
 * field, a yyyyMMdd string, is the only date state. Navigation changes it, resets the charts and
 * view model, then asks EmotionDayViewModel to load that day. Results return through LiveData
 * observers registered in initView, which fill the charts and labels. onCreate sets app,
 * watchData, viewModel and day first; onCreateView then wires views and charts, and onViewCreated
 * starts the first load.
 */
package com.evdevan.xun.healthV3.emotion.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.github.mikephil.newcharting.charts.BarChart;
import com.github.mikephil.newcharting.charts.PieChart;
import com.github.mikephil.newcharting.components.XAxis;
import com.github.mikephil.newcharting.components.YAxis;
import com.github.mikephil.newcharting.data.BarEntry;
import com.github.mikephil.newcharting.data.Entry;
import com.github.mikephil.newcharting.data.PieDataSet;
import com.github.mikephil.newcharting.data.PieEntry;
import com.welderex.wear.AxisBase;
import com.welderex.wear.BarData;
import com.welderex.wear.BarDataSet;
import com.welderex.wear.ChartData;
import com.welderex.wear.DateSelectDialog;
import com.welderex.wear.Highlight;
import com.welderex.wear.HistogramItem;
import com.welderex.wear.MarkerOffset;
import com.welderex.wear.OnChartValueSelectedListener;
import com.welderex.wear.AxisValueFormatter;
import com.welderex.wear.PercentValueFormatter;
import com.welderex.wear.PieChartData;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.healthV3.emotion.viewmodels.EmotionDayViewModel;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class EmotionDayFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the device id that onCreate reads back into eid.
     */
    private static final String ARG_EID = "eid";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Device id from the arguments, used for the first load; later day changes load by
     * watchData.getEid() instead.
     */
    private String eid;

    private BralalorApp app;

    /**
     * Looked up by eid in onCreate; every day change reads its eid, so it must be non-null once
     * the user navigates.
     */
    private WatchData watchData;

    /**
     * Scoped to this fragment through ViewModelProvider, so it and its LiveData survive a
     * configuration change while the view is rebuilt.
     */
    private EmotionDayViewModel viewModel;

    /**
     * Written by toNextDay, toPreDay and the date dialog, and read by every load and checkToday
     * call.
     */
    private String day; // 当前天，格式 yyyyMMdd

    private BarChart barChart;
    private PieChart pieChart;

    /**
     * Shows the mood label of either the latest reading or the bar the user taps.
     */
    private TextView statusText;
    /**
     * Shows the HH:mm time of that same reading.
     */
    private TextView timeText;

    private TextView dateText;

    /**
     * Runs before every reload so the previous day's content does not linger; only the time label
     * goes back to "--", and the status label keeps its text until new data or a tap arrives.
     */
    private void resetCharts() {
        barChart.i();
        pieChart.i();
        timeText.setText("--");
    }

    /**
     * Builds the yyyyMMdd key from a 1-based month, as the date dialog passes it: month 3 becomes
     * Calendar index 2. The current time of day carried by Calendar.getInstance is dropped by the
     * pattern. Out-of-range days roll over under Calendar's default lenient mode, so day 31 in a
     * 30-day month gives the first of the next month.
     */
    private String formatDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return df.format(calendar.getTime());
    }

    /**
     * Turns a 12-digit yyyyMMddHHmm stamp into HH:mm, so a stamp ending in 1430 gives "14:30". An
     * unparseable stamp is rethrown unchecked and escapes the calling observer or chart listener.
     */
    private String toClockTime(String timeStamp) {
        DateFormat originDF = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
        DateFormat completeDF = new SimpleDateFormat("HH:mm", Locale.getDefault());
        try {
            Date originDate = originDF.parse(timeStamp); // 解析为Date对象
            // 格式化为时分（HH:mm）
            String completeDate = completeDF.format(originDate);
            return completeDate;
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the header text as month, month suffix, day, day suffix from a yyyyMMdd string, the
     * same shape that toNextDay, toPreDay and the dialog build by hand. On a parse failure it logs
     * and returns an empty string.
     */
    private String formatDisplayDate(String timeStamp) {
        DateFormat originalDF = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date df = originalDF.parse(timeStamp);
            Calendar date = Calendar.getInstance();
            date.setTime(df);
            // Calendar months are 0-based, so one is added for display.
            int month = date.get(Calendar.MONTH)+1;
            int dayOfMonth = date.get(Calendar.DAY_OF_MONTH);
            date.get(Calendar.DAY_OF_WEEK);
            String time = month + getString(R.string.month) +dayOfMonth+getString(R.string.day);
            return time;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Finds both charts in the inflated layout and applies their fixed styling once; the chart
     * fields stay null until this runs.
     */
    private void initCharts(View view) {
        barChart = (BarChart) view.findViewById(R.id.chart_emotion);
        pieChart = (PieChart) view.findViewById(R.id.chart_pie);
        setupBarChart();
        setupPieChart();
    }

    /**
     * Styles the bar chart with 48 time slots on the x axis and four mood levels on the right y
     * axis. It also installs the tap listener that shows the selected bar's mood and time.
     */
    private void setupBarChart() {
        barChart.setBackgroundColor(Color.WHITE);

//禁用图表描述（图表底部文字）
        barChart.getDescription().g(false);

// 设置无数据时的提示文本
        barChart.setNoDataText(getString(R.string.no_chart_data));

// 配置图表交互
        barChart.setTouchEnabled(true);
        barChart.setScaleEnabled(false);
        barChart.setDrawGridBackground(true);
        barChart.setPinchZoom(true);

// 配置左Y轴
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.g(false); // 禁用左轴

// 隐藏图例
        barChart.getLegend().g(false);

        barChart.setBackgroundColor(Color.WHITE);
        // Repeats the white background and sets the grid background off, replacing the true set a
        // few lines above.
        barChart.setDrawGridBackground(false);

        barChart.setExtraBottomOffset(16f);
        barChart.setExtraLeftOffset(6f);

// 配置X轴
        XAxis xAxis = barChart.getXAxis();
        xAxis.O(false);
        xAxis.L(48f);
        xAxis.M(0f);
        xAxis.c0(XAxis.XAxisPosition.BOTTOM);
        xAxis.U(5, true);
        xAxis.h(getResources().getColor(R.color.battery_detail_tab_divide));
        xAxis.i(10f);
        // Labels only five ticks. 48 slots cover 24 hours, so each index is 30 minutes: index 12
        // is 12 × 30 = 360 minutes, shown as 06:00. The checks use exact equality, so any other
        // value, fractional ones included, gets an empty label.
        xAxis.X(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                LogUtil.e("xAxis x = "+ value);
                if(value == 0) {
                    return "00:00";
                } else if(value == 12){
                    return "06:00";
                } else if(value == 24){
                    return "12:00";
                } else if(value == 36){
                    return "18:00";
                } else if(value == 48){
                    return "24:00";
                }
                return "";
            }
        });

// 配置右Y轴
        YAxis yRightAxis = barChart.getAxisRight();
        yRightAxis.l(10,10,0);
        yRightAxis.L(4f);
        yRightAxis.M(0f);
        yRightAxis.T(4);
        yRightAxis.h(getResources().getColor(R.color.app_score_color));
        yRightAxis.i(12f);
        // Maps the four mood levels stored as bar heights to their names, 1 happy through 4 low,
        // in the same order as the sets in bindBarData; every other tick stays blank.
        yRightAxis.X(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if(value == 1.0f) {
                    return getString(R.string.health_mood_happy);
                } else if(value == 2.0f){
                    return getString(R.string.health_mood_peace);
                } else if(value == 3.0f){
                    return getString(R.string.health_mood_nervous);
                } else if(value == 4.0f){
                    return getString(R.string.health_mood_low);
                }
                return "";
            }
        });

        // On a tap, the rounded highlight values give a mood level and a slot index. The mood's
        // label is posted to the LiveData that the status text observes. The index is matched
        // against the loaded histogram to show that reading's time.
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Rounding absorbs float drift, so 2.9999 becomes 3 and both the mood lookup and
                // the integer compare with item.getIndex() still match.
                int yValue = Math.round(h.j());
                int xValue = Math.round(h.h());
                String text = viewModel.moodLabel(app, yValue);
                // postValue hands the text to the observer in initView, which applies it on the
                // main thread, instead of writing statusText here.
                viewModel.getMoodText().postValue(text);
                // 找到与所选柱子位置相同的数据，显示其时间
                if (viewModel.getHistogramData() != null && viewModel.getHistogramData().getValue() != null) {
                    // Only the first item with the same index is used; if none matches, timeText
                    // keeps its previous value.
                    for (Object obj : (List) viewModel.getHistogramData().getValue()) {
                        HistogramItem item = (HistogramItem) obj;
                        if(item.getIndex() == xValue ) {
                            String time = toClockTime(item.getTime());
                            timeText.setText(time);
                            break;
                        }
                    }
                }

            }
            @Override
            public void onNothingSelected() {
            }
        });
    }

    /**
     * Styles the pie as a ring with a centred caption and turns on percentage values with
     * setUsePercentValues; the data itself arrives later from bindPieData.
     */
    private void setupPieChart() {
        pieChart.setBackgroundColor(Color.WHITE);
        pieChart.setUsePercentValues(true);
        pieChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        pieChart.getDescription().g(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setDrawCenterText(true);
        pieChart.setCenterText(getString(R.string.health_emotion_percent));
        pieChart.setCenterTextSize(10f);
        pieChart.setRotationEnabled(true);


// 隐藏图例
        pieChart.getLegend().g(false);
    }

    /**
     * Stores the device id under the eid key for onCreate; the second argument is stored alongside
     * it.
     */
    public static EmotionDayFragment newInstance(String deviceWid, String param2) {
        EmotionDayFragment fragment = new EmotionDayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EID, deviceWid);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds one slice per mood from a map keyed by mood levels 1 to 4. There are always four
     * slices, in the fixed order happy, peace, nervous, low, and a missing key becomes a 0 slice.
     * This keeps the colour list below lined up with the slices whatever the map holds.
     */
    private void bindPieData(HashMap pieData) {
        List<PieEntry> entries = new ArrayList<>();
// 使用临时变量获取数据，避免多次调用并处理null情况
        Integer value1 = (Integer) pieData.get(1);
        Integer value2 = (Integer) pieData.get(2);
        Integer value3 = (Integer) pieData.get(3);
        Integer value4 = (Integer) pieData.get(4);

        entries.add(new PieEntry(value1 != null ? value1 : 0f, ""));
        entries.add(new PieEntry(value2 != null ? value2 : 0f, ""));
        entries.add(new PieEntry(value3 != null ? value3 : 0f, ""));
        entries.add(new PieEntry(value4 != null ? value4 : 0f, ""));

// 创建数据集
        PieDataSet dataSet = new PieDataSet(entries, "Election Results");
        dataSet.i(false);
        dataSet.b1(3f);
        dataSet.R0(new MarkerOffset(0,40));
        dataSet.a1(5f);

        int blue = getResources().getColor(R.color.sport_record_detail_pie_blue);
        int green = getResources().getColor(R.color.sport_record_detail_pie_green);
        int orange = getResources().getColor(R.color.sport_record_detail_pie_orange);
        int red = getResources().getColor(R.color.sport_record_detail_pie_red);

        // Same four colours in the same order as the bar sets, so each mood has one colour across
        // both charts.
        final ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(blue);
        colors.add(green);
        colors.add(orange);
        colors.add(red);

        dataSet.O0(colors);
        ChartData s1 = new PieChartData(dataSet);
        // PercentValueFormatter on the data works with setUsePercentValues from setupPieChart so
        // that slice labels read as percentages.
        s1.u(new PercentValueFormatter());
        s1.t(false);
// 创建数据对象
        pieChart.setData((PieChartData) s1);
        pieChart.q(null);
        pieChart.invalidate();
    }
    /**
     * Splits the day's readings into four sets by mood so each mood gets its own colour. Each bar
     * sits at the reading's slot index, and its height equals the mood level. A reading at index
     * 20 with mood 3 draws a bar of height 3 at 20 × 30 minutes, the 10:00 position.
     */
    private void bindBarData(List<HistogramItem> barData) {
        List<BarEntry> entries = new ArrayList<>();
        List<BarEntry> entries1 = new ArrayList<>();
        List<BarEntry> entries2 = new ArrayList<>();
        List<BarEntry> entries3 = new ArrayList<>();
        for (int i = 0; i < barData.size(); i++) {
            // 添加数据点，x为索引，y为柱状值
            HistogramItem item = barData.get(i);
            BarEntry entry = new BarEntry(item.getIndex(), item.getMood());
            if(item.getMood() == 1) {
                entries.add(entry);
            } else if(item.getMood() == 2) {
                entries1.add(entry);
            }else if(item.getMood() == 3) {
                entries2.add(entry);
            }else {
                entries3.add(entry);
            }

        }


// 创建数据集
        if (barChart.getData() != null &&
                ((BarData) barChart.getData()).f() > 0) {
            // Reuse path: the first bind created exactly four sets in the order happy, peace,
            // nervous, low. Positions 0 to 3 are therefore assumed to exist and receive the new
            // lists in that order.
            BarDataSet set1 = (BarDataSet) ((BarData)
                    barChart.getData()).e(0);
            BarDataSet set2 = (BarDataSet) ((BarData)
                    barChart.getData()).e(1);
            BarDataSet set3 = (BarDataSet) ((BarData)
                    barChart.getData()).e(2);
            BarDataSet set4 = (BarDataSet) ((BarData)
                    barChart.getData()).e(3);

            set1.X0(entries);
            set2.X0(entries1);
            set3.X0(entries2);
            set4.X0(entries3);

            ((BarData)barChart.getData()).s();
            // 刷新图表
            barChart.w();
        } else {
            // First bind: every set is tied to the right axis, whose formatter prints the mood
            // names, and is coloured like the matching pie slice.
            BarDataSet s = new BarDataSet(entries, "happy");
            BarDataSet s1 = new BarDataSet(entries1, "peace");
            BarDataSet s2 = new BarDataSet(entries2, "nervous");
            BarDataSet s3 = new BarDataSet(entries3, "low");
            s.i(false);
            s1.i(false);
            s2.i(false);
            s3.i(false);
            s.t(false);
            s1.t(false);
            s2.t(false);
            s3.t(false);
            s.M0(YAxis.AxisDependency.RIGHT);
            s1.M0(YAxis.AxisDependency.RIGHT);
            s2.M0(YAxis.AxisDependency.RIGHT);
            s3.M0(YAxis.AxisDependency.RIGHT);
            s.N0(getResources().getColor(R.color.sport_record_detail_pie_blue));//色调
            s1.N0(getResources().getColor(R.color.sport_record_detail_pie_green));//色调
            s2.N0(getResources().getColor(R.color.sport_record_detail_pie_orange));//色调
            s3.N0(getResources().getColor(R.color.sport_record_detail_pie_red));//色调

            BarData barData1 = new BarData(s, s1, s2, s3);
            barChart.setData(barData1);
        }
        // Runs on both paths so the chart redraws with the new entries.
        barChart.invalidate();
    }




    /**
     * Moves day forward by one unless it already is today, so the user cannot pass today. On a
     * move it updates the header, clears the charts, resets the view model and loads the new day
     * by watchData's eid.
     */
    private void toNextDay() {
        DateFormat originalDF = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = originalDF.parse(day);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            Date today = Calendar.getInstance().getTime();
            if (TimeUtil.isTheSameDay(date, today)) return;
            // Adding to DAY_OF_YEAR rolls over month and year ends, so the last day of a month
            // becomes the first of the next.
            c.add(Calendar.DAY_OF_YEAR, 1);
            day = originalDF.format(c.getTime());
            int month = c.get(Calendar.MONTH) + 1;
            int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
            String timeStr = month + getString(R.string.month) + dayOfMonth + getString(R.string.day);
            dateText.setText(timeStr);
            LogUtil.e("toNextDay : " + timeStr);
            resetCharts();
            viewModel.reset();
            viewModel.loadData(app, day, watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors toNextDay without the today check, so the user can step back any number of days.
     */
    private void toPreDay() {
        DateFormat originalDF = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = originalDF.parse(day);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.DAY_OF_YEAR, -1);
            day = originalDF.format(c.getTime());
            int month = c.get(Calendar.MONTH) + 1;
            int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
            String timeStr = month + getString(R.string.month) + dayOfMonth + getString(R.string.day);
            LogUtil.e("toPreDay : " + timeStr);
            dateText.setText(timeStr);
            resetCharts();
            viewModel.reset();
            viewModel.loadData(app, day, watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires day navigation, the date dialog and every LiveData observer; viewModel and day must
     * already be set by onCreate.
     */
    private void initView(View root) {
        ImageView pre = root.findViewById(R.id.iv_pre);
        pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPreDay();
                // checkToday runs after the move so the today flag, and with it the next arrow's
                // visibility, follows the new day.
                viewModel.checkToday(day);
            }
        });

        ImageView next = (ImageView) root.findViewById(R.id.iv_next);
        // Evaluates the starting day once, before any click; the getToday observer registered
        // below still receives the value its LiveData holds.
        viewModel.checkToday(day);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNextDay();
                viewModel.checkToday(day);
            }
        });

        LinearLayout ll = (LinearLayout) root.findViewById(R.id.date_ly);
        dateText = (TextView) root.findViewById(R.id.tv_date);
        dateText.setText(formatDisplayDate(day));
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSelectDialog dialog = new DateSelectDialog(getContext());
                dialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        String timeStr = month + getString(R.string.month) + day + getString(R.string.day);
                        dateText.setText(timeStr);
                        String date = formatDate(year, month, day);
                        EmotionDayFragment.this.day = date;
                        resetCharts();
                        viewModel.reset();
                        viewModel.checkToday(date);
                        viewModel.loadData(app, date, watchData.getEid());
                    }
                });
                dialog.init();
                dialog.show();
                // Preselects the current yyyyMMdd day in the dialog.
                dialog.setSelectedDate(day);
            }
        });

        statusText = (TextView) root.findViewById(R.id.tv_select_status);
        timeText = (TextView) root.findViewById(R.id.tv_select_time);

        TextView happyText = (TextView) root.findViewById(R.id.tv_happy);
        TextView peaceText = (TextView) root.findViewById(R.id.tv_peace);
        TextView nervousText = (TextView) root.findViewById(R.id.tv_nervous);
        TextView lowText = (TextView) root.findViewById(R.id.tv_low);
        TextView keyWordText = (TextView) root.findViewById(R.id.tv_keyword_value);
        TextView analysText = (TextView) root.findViewById(R.id.tv_emotion_analys_normal);
        LinearLayout advise = (LinearLayout) root.findViewById(R.id.ly_brain_advise);


        // Carries the mood labels posted by the bar tap listener into the status text.
        viewModel.getMoodText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String moodText) {
                statusText.setText(moodText);
            }
        });

        // When a non-empty list arrives, draws the bars and shows the last item's mood and time as
        // the default selection. An empty or null list leaves the reset state in place.
        viewModel.getHistogramData().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List chartData) {
                if (chartData != null && chartData.size() > 0) {
                    bindBarData(chartData);
                    // The last element is taken as the most recent reading of the day.
                    HistogramItem lastItem = (HistogramItem) chartData.get(chartData.size() - 1);

                    String text = viewModel.moodLabel(app, lastItem.getMood());
                    statusText.setText(text);
                    Math.round(lastItem.getIndex());
                    String time = toClockTime(lastItem.getTime());
                    timeText.setText(time);
                }

            }
        });

        // Fills the four percentage labels from the same map the pie uses. A missing mood shows
        // "0%", and any other value gets "%" appended, so 25 becomes "25%". A null map blanks all
        // four labels but leaves the pie as it was.
        viewModel.getPieData().observe(getViewLifecycleOwner(), new Observer<HashMap>() {
            @Override
            public void onChanged(HashMap data) {
                if (data != null) {
                    bindPieData(data);

                    Serializable happy = data.get(1) != null? (Serializable) data.get(1) : "0";
                    Serializable peace = data.get(2) != null? (Serializable) data.get(2) : "0";
                    Serializable nervous = data.get(3) != null? (Serializable) data.get(3) : "0";
                    Serializable low = data.get(4) != null? (Serializable) data.get(4) : "0";
                    String happyVal = happy + "%";
                    String peaceVal = peace + "%";
                    String nervouseVal = nervous + "%";
                    String lowVal = low + "%";

                    happyText.setText(happyVal);
                    peaceText.setText(peaceVal);
                    nervousText.setText(nervouseVal);
                    lowText.setText(lowVal);
                } else {
                    happyText.setText("");
                    peaceText.setText("");
                    nervousText.setText("");
                    lowText.setText("");
                }

            }
        });

        // Shows the label for the day's keyword mood level through the same moodLabel mapping the
        // taps use.
        viewModel.getMoodKey().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                String keyword = viewModel.moodLabel(app, value);
                keyWordText.setText(keyword);
            }
        });


        viewModel.getAdvice().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                // A null or "--" advice hides the whole advice block rather than showing a
                // placeholder.
                if(value == null || value.equals("--")) {
                    advise.setVisibility(View.GONE);
                } else {
                    advise.setVisibility(View.VISIBLE);
                    analysText.setText(value);
                }

            }
        });

        viewModel.getToday().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if(value != null && value) {
                    // INVISIBLE rather than GONE keeps the arrow's space, so the date row does not
                    // shift once today is reached.
                    next.setVisibility(View.INVISIBLE);
                } else {
                    next.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Reads the device id and finds its watch data on the current user. It then gets the
     * fragment-scoped view model and starts day at TimeUtil.getDay(). An attached activity is
     * needed, since its application is cast to BralalorApp.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            eid = getArguments().getString(ARG_EID);
        }
        app = (BralalorApp) getActivity().getApplication();
        watchData = app.getCurUser().queryWatchDataByEid(eid);

        viewModel = new ViewModelProvider(this).get(EmotionDayViewModel.class);
        day = TimeUtil.getDay();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 加载布局
        View view = inflater.inflate(R.layout.fragment_emotion_day, container, false);

        // initView runs before initCharts, but its observers fire only once the view lifecycle is
        // started, after onCreateView returns, so both charts exist when data is bound.
        initView(view);
        // 初始化图表
        initCharts(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first load once the view and its observers exist; the results come back
        // through the LiveData observed in initView.
        viewModel.loadData(app, day, eid);
    }
}
