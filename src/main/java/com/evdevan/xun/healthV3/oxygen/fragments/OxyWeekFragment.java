/*
 * Shows a week of blood-oxygen readings for one watch as a candlestick chart, with week
 * navigation, a date picker and a readout of the selected day. onCreate resolves the watch and the
 * anchor day and obtains OxyWeekViewModel; initView wires the buttons and subscribes to the view
 * model's LiveData; bindChart configures the chart. Every navigation path updates selectedDay,
 * redraws the week label, clears the readout, resets the view model and calls fetchData, whose
 * results come back through the histogram observer into setChartData. checkSameDay is called after
 * each change of selectedDay, and the sameDay LiveData then controls the next-week button.
 */
package com.evdevan.xun.healthV3.oxygen.fragments;

import android.graphics.Color;
import android.graphics.Paint;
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

import com.github.mikephil.newcharting.charts.CandleStickChart;
import com.github.mikephil.newcharting.components.XAxis;
import com.github.mikephil.newcharting.components.YAxis;
import com.github.mikephil.newcharting.data.CandleEntry;
import com.github.mikephil.newcharting.data.Entry;
import com.welderex.wear.CandleDataSet;
import com.welderex.wear.OxyDataItem;
import com.welderex.wear.AxisBase;
import com.welderex.wear.DateSelectDialog;
import com.welderex.wear.OnChartValueSelectedListener;
import com.welderex.wear.AxisValueFormatter;
import com.welderex.wear.CandleBarData;
import com.welderex.wear.Highlight;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.healthV3.oxygen.viewmodels.OxyWeekViewModel;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OxyWeekFragment extends Fragment {

    /**
     * Argument key for the watch id that onCreate reads back into eid.
     */
    private static final String ARG_PARAM1 = "eid";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Watch id taken from the arguments; it is used for the first fetch and for the watch lookup.
     */
    private String eid;

    private BralalorApp app;
    private WatchData watchData;

    /**
     * Anchor day as a yyyyMMdd string; every method parses it with that pattern, and the week
     * shown is the range computeWeekRange derives from it.
     */
    private String selectedDay;

    private OxyWeekViewModel viewModel;

    private TextView dateText;


    private TextView leftValueText;
    private TextView rightValueText;
    private TextView selectTimeText;

    private TextView selectPercentText;
    private TextView rangePercentText;

    private CandleStickChart chart;


    /**
     * Both values go into the argument bundle, but onCreate reads back only the one under the eid
     * key.
     */
    public static OxyWeekFragment newInstance(String param1, String param2) {
        OxyWeekFragment fragment = new OxyWeekFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            eid = getArguments().getString(ARG_PARAM1);
        }

        // Casting assumes the hosting activity's application is a BralalorApp; the watch is then
        // looked up among the current user's watches by eid.
        app = (BralalorApp) getActivity().getApplication();
        watchData = app.getCurUser().queryWatchDataByEid(eid);

        // Starts on the current day, so the first week shown is the one containing today.
        selectedDay = TimeUtil.getDay();

        // Scoped to this fragment, so the view model and its LiveData outlive view recreation
        // while the fragment lives.
        viewModel = new ViewModelProvider(this).get(OxyWeekViewModel.class);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_oxy_week, container, false);

        // initView registers observers that call setChartData on the chart field, but LiveData
        // only delivers once the view lifecycle is started, after onCreateView returns, so
        // bindChart has assigned chart by then.
        initView(root);
        bindChart(root);
        return root;
    }

    /**
     * Clears the selected-day readout and hides both percent labels so no values from the previous
     * week stay on screen while the new week loads.
     */
    private void resetDisplay() {
        chart.i();

        leftValueText.setText("--");
        rightValueText.setText("");
        selectTimeText.setText("--");
        rangePercentText.setVisibility(View.GONE);
        selectPercentText.setVisibility(View.GONE);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Replaces the single-day label that initView put in dateText with the full week range,
        // the start and end days joined by a dash.
        final String[] rangeDayStr = viewModel.computeWeekRange(selectedDay);
        String rangeStr = formatDayLabel(rangeDayStr[0]) + "-" + formatDayLabel(rangeDayStr[1]);
        dateText.setText(rangeStr);

        // First load for the anchor week; results arrive through the observers that initView
        // registered.
        viewModel.fetchData(app, selectedDay, eid);
    }

    /**
     * Turns a yyyyMMdd string into month, month suffix, day, day suffix with no leading zeros; for
     * example month 3 and day 5 give 3, the month string, 5, then the day string. If parsing fails
     * or yields null, an empty string is returned.
     */
    private String formatDayLabel(String day) {
        Calendar calendar = Calendar.getInstance();
        DateFormat selSdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date selectDate;
        try {
            selectDate = selSdf.parse(day);
            if (selectDate != null){
                calendar.setTime(selectDate);
                int selectMonth = calendar.get(Calendar.MONTH) + 1; // 从0开始，需要加1
                int selectDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

                String selMonthStr = getString(R.string.month);
                String selDayStr = getString(R.string.day);


                return selectMonth + selMonthStr + selectDayOfMonth + selDayStr;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }


    private void bindChart(View root) {
        chart = root.findViewById(R.id.chart_oxy);

        setupChart();
    }

    private void setupChart() {
        //设置图表背景为白色
        chart.setBackgroundColor(Color.WHITE);

        //不显示描述文本
        chart.getDescription().g(false);

        //设置无数据时的提示文本
        chart.setNoDataText(getString(R.string.no_chart_data));

        //设置是否可以触摸
        chart.setTouchEnabled(true);

        //禁止缩放
        chart.setScaleEnabled(false);

        //不绘制网格背景
        chart.setDrawGridBackground(false);

        //x, y轴同时放大
        chart.setPinchZoom(true);

        // The candles are placed on the right axis, so the left one plays no role here.
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.g(false);

        chart.getLegend().g(false);

        //增加底部额外边距
        chart.setExtraBottomOffset(16f);

        XAxis xAxis = chart.getXAxis();

        //不设置垂直线
        xAxis.O(false);
        xAxis.L(8);
        xAxis.M(0);

        //设置X轴位置
        xAxis.c0(XAxis.XAxisPosition.BOTTOM);

        //设置X轴的刻度数量
        xAxis.T(7);

        xAxis.h(getResources().getColor(R.color.battery_detail_tab_divide));
        xAxis.i(12);

        // Maps the x value of each day to a weekday label: 1 to 6 use week_1 to week_6 and 7 uses
        // week_0, while any other value yields an empty label. The float is truncated first, so
        // 3.4 is treated as 3.
        xAxis.X(new AxisValueFormatter() {
            @Override
            public String b(float value, AxisBase axis) {
                LogUtil.e("xAxis x = " + value);
                int week = (int) value;
                if(week == 1) {
                    return getString(R.string.week_1);
                } else if (week == 2) {
                    return getString(R.string.week_2);
                } else if (week == 3) {
                    return getString(R.string.week_3);
                } else if (week == 4) {
                    return getString(R.string.week_4);
                } else if (week == 5) {
                    return getString(R.string.week_5);
                } else if (week == 6) {
                    return getString(R.string.week_6);
                } else if (week == 7) {
                    return getString(R.string.week_0);
                } else {
                    return "";
                }
            }

        });

        // The right axis is the value scale for all three candle sets.
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.l(10f,10f, 0f);
        rightAxis.L(100f);
        rightAxis.M(80f);
        rightAxis.T(4);

        rightAxis.h(getResources().getColor(R.color.app_score_color));
        rightAxis.i(12);

        // Shows axis values as whole numbers by truncation, so 92.5 is labelled 92.
        rightAxis.X(new AxisValueFormatter() {
            @Override
            public String b(float value, AxisBase axis) {
                int rate = (int) value;

                return String.valueOf(rate);
            }
        });


        // On a tap the candle's date string is matched against the histogram list, and the raw min
        // and max of that day are shown, not the nudged max used for drawing.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Math.round(h.h());

                String selTStr = (String) e.a();

                OxyDataItem item = findItemByDate(selTStr);

                if (item != null) {

                    leftValueText.setText(String.valueOf(item.getMinValue()));
                    // The dash prefix makes the two texts read as a min-max range.
                    rightValueText.setText("-"+String.valueOf(item.getMaxValue()));
                    selectTimeText.setText(formatDayLabel(item.getDate()));

                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * Linear search returning the first item whose date equals the given string; returns null when
     * the histogram is empty, unset or has no match.
     */
    private OxyDataItem findItemByDate(String selTStr) {
        List<OxyDataItem> list = (List<OxyDataItem>) viewModel.getHistogram().getValue();
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                OxyDataItem dataItem = list.get(i);
                if (dataItem.getDate().equals(selTStr)) {
                    return dataItem;
                }
            }

        }
        return null;
    }

    /**
     * Splits each day's min-max span into up to three stacked candles by value band: below 90 in
     * listA, 90 to 94 in listB, 95 and above in listC. All three share the day's x and date, so
     * they line up in one column with each band in its own colour.
     */
    private void setChartData(List<OxyDataItem> list) {
        ArrayList<CandleEntry> listA = new ArrayList<>();
        ArrayList<CandleEntry> listB = new ArrayList<>();
        ArrayList<CandleEntry> listC = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            int max = list.get(i).getMaxValue();
            int min = list.get(i).getMinValue();
            int x = list.get(i).getDayIndex();
            // A zero-height candle would not be visible; for example 96 and 96 becomes 96 to 97.
            if(min == max) {
                //这里为了显示效果，让最小值比最大值小一点
                max++;
            }
            // The date string attached to each entry is the key findItemByDate compares against
            // getDate when a candle is tapped.
            String selTStr = list.get(i).getDate();

            //分类处理
            if(min < 90 && max >= 95) {
                listA.add(new CandleEntry(x, 90.0f, min, 90.0f, min,selTStr));
                listB.add(new CandleEntry(x, 94.0f, 90.0f, 94.0f, 90.0f,selTStr));
                listC.add(new CandleEntry(x, max, 94.0f, max, 94.0f,selTStr));
            } else if(min < 90 && max <= 94 && max >= 90) {
                listA.add(new CandleEntry(x, 90.0f, min, 90.0f, min,selTStr));
                listB.add(new CandleEntry(x, max, 90.0f, max, 90.0f,selTStr));
            } else if(min < 90 && max < 90) {
                listA.add(new CandleEntry(x, max, min, max, min,selTStr));
            } else if(min >= 90 && min <= 94 && max >= 95) {
                listB.add(new CandleEntry(x, 95.0f, min, 95.0f, min,selTStr));
                listC.add(new CandleEntry(x, max, 95.0f, max, 95.0f,selTStr));
            } else if(min >= 90 && min <= 94 && max <= 94 ) {
                listB.add(new CandleEntry(x, max,min, max, min,selTStr));
            } else {
                listC.add(new CandleEntry(x, max ,min, max, min,selTStr));
            }

            LogUtil.e("oxy candle item = " + max + " | " + min);
            LogUtil.e("oxy candle xval = " + x);
        }

        //按x值排序
        Collections.sort(listA, entryComparator);
        // Each list is sorted on its own, since a band can have gaps on days that never reach it.
        Collections.sort(listB, entryComparator);
        Collections.sort(listC, entryComparator);

        // When the chart already has data, the data sets at indexes 0, 1 and 2 get the entries of
        // listA, listB and listC in place instead of being rebuilt.
        if (chart != null && chart.getData() != null && chart.getData().f() > 0) {

            ((CandleDataSet) chart.getData().e(0)).X0(listA);
            ((CandleDataSet) chart.getData().e(1)).X0(listB);
            ((CandleDataSet) chart.getData().e(2)).X0(listC);
            chart.getData().s();

            // 通知图表数据已经改变
            chart.w();
        } else {

            // First build: a data set is created only for a non-empty band, and if all three bands
            // are empty no data is set on the chart.
            List iCandleDataSets = new ArrayList<>();
            //设置数据
            if (listA.size() > 0) {
                // The three sets differ only in entries, label and colour resource; all use the
                // right axis and the same candle width.
                CandleDataSet set1 = new CandleDataSet(listA, "OxyS");
                //设置是否需要显示高低线
                set1.i(false);

                set1.t(false);
                set1.M0(YAxis.AxisDependency.RIGHT);

                //设置下跌时的蜡烛颜色
                set1.e1(getResources().getColor(R.color.health_report_chart_candle_color));
                //设置下跌时的蜡烛为填充模式
                set1.f1(Paint.Style.FILL);

                //设置上涨时的蜡烛颜色
                set1.g1(getResources().getColor(R.color.health_report_chart_candle_color));
                set1.h1(Paint.Style.FILL);

                //设置蜡烛中间那条线的颜色跟随本身的颜色
                set1.Z0(0);

                //设置蜡烛的宽度
                set1.d1(0.4f);
                iCandleDataSets.add(set1);
            }
            if (listB.size() > 0) {
                CandleDataSet set2 = new CandleDataSet(listB, "OxyL");
                set2.i(false);

                set2.t(false);
                set2.M0(YAxis.AxisDependency.RIGHT);

                //设置下跌时的蜡烛颜色
                set2.e1(getResources().getColor(R.color.sport_record_detail_pie_orange));
                //设置下跌时的蜡烛为填充模式
                set2.f1(Paint.Style.FILL);

                //设置上涨时的蜡烛颜色
                set2.g1(getResources().getColor(R.color.sport_record_detail_pie_orange));
                set2.h1(Paint.Style.FILL);

                set2.Z0(0);

                //设置蜡烛的宽度
                set2.d1(0.4f);
                iCandleDataSets.add(set2);
            }
            if (listC.size() > 0) {
                CandleDataSet set3 = new CandleDataSet(listC, "OxyN");
                set3.i(false);

                set3.t(false);
                set3.M0(YAxis.AxisDependency.RIGHT);

                //设置下跌时的蜡烛颜色
                set3.e1(getResources().getColor(R.color.sport_record_detail_pie_green));
                //设置下跌时的蜡烛为填充模式
                set3.f1(Paint.Style.FILL);

                //设置上涨时的蜡烛颜色
                set3.g1(getResources().getColor(R.color.sport_record_detail_pie_green));
                set3.h1(Paint.Style.FILL);

                //设置蜡烛中间那条线的颜色跟随本身的颜色
                set3.Z0(0);

                //设置蜡烛的宽度
                set3.d1(0.4f);
                iCandleDataSets.add(set3);
            }
            // Skipping an empty CandleBarData leaves the chart with no data, so its no-data text
            // stays visible.
            if(iCandleDataSets.size() > 0) {
                CandleBarData data = new CandleBarData(iCandleDataSets);
                chart.setData(data);
            }
        }

        chart.invalidate();


    }

    /**
     * Returns -1, 0 or 1 from explicit comparisons rather than subtracting floats, which would
     * turn differences below 1 into 0 when cast to int.
     */
    private Comparator entryComparator = new Comparator<CandleEntry>() {
        @Override
        public int compare(CandleEntry candleEntry, CandleEntry t1) {
            if (candleEntry.f() > t1.f()) {
                return 1;
            } else if (candleEntry.f() < t1.f()) {
                return -1;
            }
            return 0;
        }
    };


    /**
     * Moves the anchor forward seven days, but only if its week is not already the current week,
     * so the user cannot move past today's week.
     */
    private void moveToNextWeek() {
            DateFormat selSdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            Date selectDate;

            try {
                selectDate = selSdf.parse(selectedDay);
                Calendar selectCalendar = Calendar.getInstance();
                selectCalendar.setTime(selectDate);

                Calendar nowCalendar = Calendar.getInstance();

                // 已是本周则不再后移
                if (viewModel.computeWeekRange(selectedDay)[0].equals(viewModel.computeWeekRange(selSdf.format(nowCalendar.getTime()))[0])) {
                    return;
                }

                selectCalendar.add(Calendar.DAY_OF_YEAR, 7); // 增加一周

                selectedDay = selSdf.format(selectCalendar.getTime());
                final String [] rangeDayStr = viewModel.computeWeekRange(selectedDay);
                String rangeStr = formatDayLabel(rangeDayStr[0]) + "-" + formatDayLabel(rangeDayStr[1]);
                LogUtil.e("toNextWeek : " + rangeStr);
                dateText.setText(rangeStr);

                // The readout is cleared and the view model reset before fetchData, so the new
                // week's results are not mixed with what the previous week showed.
                resetDisplay();

                viewModel.reset();

                viewModel.fetchData(app, selectedDay, watchData.getEid());

            } catch (ParseException e) {
                e.printStackTrace();
            }
    }

    /**
     * Moves the anchor back seven days; unlike moveToNextWeek it has no limit.
     */
    private void moveToPreWeek() {
        DateFormat selSdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date selectDate;

        try {
            selectDate = selSdf.parse(selectedDay);
            Calendar selectCalendar = Calendar.getInstance();
            selectCalendar.setTime(selectDate);

            selectCalendar.add(Calendar.DAY_OF_YEAR, -7); // 减少一周

            selectedDay = selSdf.format(selectCalendar.getTime());
            final String [] rangeDayStr = viewModel.computeWeekRange(selectedDay);
            String rangeStr = formatDayLabel(rangeDayStr[0]) + "-" + formatDayLabel(rangeDayStr[1]);
            LogUtil.e("toPreWeek : " + rangeStr);
            dateText.setText(rangeStr);

            resetDisplay();

            viewModel.reset();

            viewModel.fetchData(app, selectedDay, watchData.getEid());


        } catch (ParseException e) {
            e.printStackTrace();
        }

    }


    private void initView(View view) {
        ImageView preButton = view.findViewById(R.id.iv_pre);

        preButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击上一周按钮

                moveToPreWeek();

                // Runs after the move so the check sees the new selectedDay; its result reaches
                // the sameDay observer and decides whether the next button is shown.
                viewModel.checkSameDay(selectedDay);
            }
        });


        final ImageView nextButton = view.findViewById(R.id.iv_next);

        // Sets the initial state of the next button for the starting day before any click.
        viewModel.checkSameDay(selectedDay);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                moveToNextWeek();

                viewModel.checkSameDay(selectedDay);
            }
        });


        LinearLayout dateLayout = view.findViewById(R.id.date_ly);
        dateText = view.findViewById(R.id.tv_date);

        // Holds only the single-day label until onViewCreated replaces it with the week range.
        String dateStr = formatDayLabel(selectedDay);
        dateText.setText(dateStr);

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSelectDialog dateSelectDialog = new DateSelectDialog(getContext());


                dateSelectDialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int y, int m, int d) {

                        // 获取 Calendar 实例并将其设置为用户选择的日期
                        Calendar selectedCalendar = Calendar.getInstance();
                        selectedCalendar.set(Calendar.YEAR, y);
                        // The dialog gives a 1-based month while Calendar months are 0-based, so 3
                        // becomes 2. Only the date fields are set, which is all the yyyyMMdd
                        // format uses.
                        selectedCalendar.set(Calendar.MONTH, m - 1);
                        selectedCalendar.set(Calendar.DAY_OF_MONTH, d);

                        SimpleDateFormat selSdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                        String selectStr = selSdf.format(selectedCalendar.getTime());
                        // 获取所选日期所在周的起始日期和结束日期
                        final String[] rangeStr = viewModel.computeWeekRange(selectStr);
                        final String dayStr = formatDayLabel(rangeStr[0]) + "-" + formatDayLabel(rangeStr[1]);
                        dateText.setText(dayStr);

                        selectedDay = selectStr;

                        resetDisplay();

                        viewModel.reset();

                        viewModel.checkSameDay(selectedDay);

                        viewModel.fetchData(app, selectedDay, watchData.getEid());



                    }
                });

                dateSelectDialog.init();

                dateSelectDialog.show();

                // Called after init and show so the dialog opens at the current anchor day.
                dateSelectDialog.setSelectedDate(selectedDay);
            }
        });


        leftValueText = view.findViewById(R.id.tv_select_value_left);
        rightValueText = view.findViewById(R.id.tv_select_value_right);
        selectTimeText = view.findViewById(R.id.tv_select_time);

        final TextView lastTimeText = view.findViewById(R.id.tv_last_time);
        final TextView valueText = view.findViewById(R.id.tv_last);
        final TextView rangeRightText = view.findViewById(R.id.tv_range_right);
        final TextView rangeLeftText = view.findViewById(R.id.tv_range_left);

        selectPercentText = view.findViewById(R.id.tv_sel_per);
        rangePercentText = view.findViewById(R.id.tv_range_per);


        viewModel.getHistogram().observe(getViewLifecycleOwner(), new Observer<List<OxyDataItem>>() {
            @Override
            public void onChanged(List<OxyDataItem> list) {
                // An empty or null list leaves the chart unchanged; resetDisplay has already
                // cleared the readout when the week changed.
                if (list != null && list.size() > 0) {
                    //更新图表数据


                    setChartData(list);

                    //显示最后一天的数据
                    OxyDataItem todaydataItem = list.get(list.size() - 1);

                    selectPercentText.setVisibility(View.VISIBLE);

                    leftValueText.setText(String.valueOf(todaydataItem.getMinValue()));
                    rightValueText.setText(String.valueOf("-"+todaydataItem.getMaxValue()));
                    selectTimeText.setText(formatDayLabel(todaydataItem.getDate()));

                }
            }
        });

        viewModel.getLastTime().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String updateTime) {
                lastTimeText.setText(getString(R.string.health_last_value_time, updateTime));
            }
        });

        viewModel.getValue().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String lastValueText) {

                valueText.setText(lastValueText);

            }
        });


        viewModel.getMinValue().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String rangeLeft) {

                rangeLeftText.setText(rangeLeft);

            }
        });

        viewModel.getMaxValue().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String rangeRight) {

                // An empty string hides the range: the right text is cleared and the percent label
                // is hidden; any other value gets a dash, so 98 shows as -98 after the left min
                // text.
                rangeRightText.setText(rangeRight.equals("") ? "" : "-"+rangeRight);


                rangePercentText.setVisibility(rangeRight.equals("") ? View.GONE : View.VISIBLE);
            }
        });

        // True hides the button and false shows it again; only null leaves it alone.
        viewModel.getSameDay().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean next) {
                if (next != null) {
                    nextButton.setVisibility(next ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });


    }
}
