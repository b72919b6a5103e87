/*
 * Shows one watch's daily low and high readings for a calendar month as a banded candlestick
 * chart, with month navigation, a date picker and a readout of the chosen day. onCreate resolves
 * the watch and the application object and starts from the day given by TimeUtil.getDay().
 * onCreateView wires the views and LiveData observers, then binds and configures the chart, and
 * onViewCreated starts the first fetch. OxyMonthViewModel holds the data: every navigation path
 * rewrites selectedDate, clears the display, resets the ViewModel and fetches again, and the
 * observers redraw the chart and labels from what it publishes. selectedDate is the shared state
 * that the axis formatter, the labels and each fetch read.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.github.mikephil.newcharting.charts.CandleStickChart;
import com.github.mikephil.newcharting.components.XAxis;
import com.github.mikephil.newcharting.components.YAxis;
import com.github.mikephil.newcharting.data.CandleEntry;
import com.github.mikephil.newcharting.data.Entry;
import com.welderex.wear.AxisBase;
import com.welderex.wear.AxisValueFormatter;
import com.welderex.wear.CandleDataSet;
import com.welderex.wear.DateSelectDialog;
import com.welderex.wear.Highlight;
import com.welderex.wear.CandleBarData;
import com.welderex.wear.OnChartValueSelectedListener;
import com.welderex.wear.OxyDataItem;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.healthV3.oxygen.viewmodels.OxyMonthViewModel;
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

public class OxyMonthFragment extends Fragment {

    /**
     * Bundle key that newInstance writes and onCreate reads back into eid.
     */
    private static final String ARG_PARAM1 = "eid";
    private static final String ARG_PARAM2 = "param2";

    private String eid;

    private WatchData watchData;
    private BralalorApp app;
    private CandleStickChart chart;
    private TextView dateText;
    /**
     * A yyyyMMdd string. The month arrows move it to the first of a month and the picker sets the
     * exact day chosen. The helpers below parse it on every call, and getSelectedMonth and
     * getMaxDayOfMonth throw a RuntimeException if it cannot be parsed.
     */
    private String selectedDate;
    private TextView leftValueText;
    private TextView timeText;
    private TextView rightValueText;
    private TextView rangePerText;
    private TextView selPerText;

    private OxyMonthViewModel viewModel;

    public OxyMonthFragment() {}

    /**
     * Runs before each refetch so the previous month's chart and values do not stay visible while
     * new data loads. The right label is emptied rather than dashed because it only holds the
     * "-high" suffix after the left value.
     */
    private void clearDisplay() {
        chart.i();
        leftValueText.setText("--");
        rightValueText.setText("");
        timeText.setText("--");
        selPerText.setVisibility(View.GONE);
        rangePerText.setVisibility(View.GONE);
    }

    /**
     * Calendar.MONTH is zero-based, so the result is 1 to 12; a March date gives MONTH 2 and
     * returns 3.
     */
    private int getSelectedMonth() {
        int month;
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date preDate = dateFormat.parse(selectedDate);
            Calendar c = Calendar.getInstance();
            c.setTime(preDate);
            month = c.get(Calendar.MONTH);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        return month + 1;
    }

    /**
     * getActualMaximum takes the real length of the selected month into account, so February gives
     * 28 or 29 and other months 30 or 31. The x-axis formatter uses it as the upper clamp for day
     * labels.
     */
    private int getMaxDayOfMonth() {
        int day;
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date preDate = dateFormat.parse(selectedDate);
            Calendar c = Calendar.getInstance();
            c.setTime(preDate);
            day = c.getActualMaximum(Calendar.DATE);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        return day;
    }

    /**
     * Builds the header label as year, the localized year string, then the month number without
     * zero padding. It returns an empty string when parsing fails or yields null, and the month
     * arrows build the same text inline.
     */
    private String formatYearMonth(String str) {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = dateFormat.parse(str);
            if (date != null) {
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                int y = c.get(Calendar.YEAR);
                int m = c.get(Calendar.MONTH) + 1;
                return y + getString(R.string.year) + m;
            } else return "";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Produces the day label for the current selection: the month, the localized month string, the
     * day of the month and the localized day string.
     */
    private String formatMonthDay(String str) {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = dateFormat.parse(str);
            if (date != null) {
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                int day = c.get(Calendar.DAY_OF_MONTH);
                int month = c.get(Calendar.MONTH) + 1;
                return month + getString(R.string.month) + day + getString(R.string.day);
            } else return "";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Linear scan of the ViewModel's current histogram value, comparing each item's date string
     * with equals. It returns the first match, and null when the list is null or empty or no date
     * matches.
     */
    private OxyDataItem findItemByDate(String date) {
        List<OxyDataItem> histogram = (List<OxyDataItem>) viewModel.getHistogram().getValue();
        if (histogram != null && histogram.size() != 0) {
            for (int i = 0; i < histogram.size(); i++) {
                OxyDataItem item = histogram.get(i);
                if (item.getDate().equals(date)) return item;
            }
        }
        return null;
    }

    /**
     * onCreateView calls this after initView, so chart is still null while initView runs. The
     * observers registered there only reach the chart later, through setCandleData.
     */
    private void bindChart(View v) {
        chart = v.findViewById(R.id.chart_oxy);
        configureChart();
    }

    /**
     * Touch stays enabled so a day can be tapped and selected, while scaling is turned off.
     */
    private void configureChart() {
        chart.setBackgroundColor(Color.WHITE);
        chart.getDescription().g(false);
        chart.setNoDataText(getString(R.string.no_chart_data));
        chart.setTouchEnabled(true);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(true);
        chart.getAxisLeft().g(false);
        chart.getLegend().g(false);
        chart.setDrawGridBackground(false);
        chart.setExtraBottomOffset(16f);
        chart.setExtraLeftOffset(10f);

        XAxis xAxis = chart.getXAxis();
        xAxis.O(false);
        xAxis.L(32f);
        xAxis.M(0f);
        xAxis.c0(XAxis.XAxisPosition.BOTTOM);
        xAxis.U(5, true);
        xAxis.h(getResources().getColor(R.color.battery_detail_tab_divide));
        xAxis.i(12f);
        // The formatter reads selectedDate on every call, so the labels follow a month change
        // without being rebuilt. The x value is truncated to an int and kept between 1 and the
        // month's last day; in a 30-day month, 31 becomes "30" and 0 becomes "1".
        xAxis.X(new AxisValueFormatter() {
            @Override
            public String b(float v, AxisBase axisBase) {
                LogUtil.e("xAxis x = " + v);
                int month = getSelectedMonth();
                int day = getMaxDayOfMonth();
                int index = (int) v;
                // Clamp labels to the days of the selected month
                if (index > day ) {
                    return String.valueOf(day);
                } else if (index < 1) {
                    return "1";
                }
                return String.valueOf((int) index);
            }
        });

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.l(10f, 10f, 0f);
        rightAxis.L(100f);
        rightAxis.M(80f);
        rightAxis.T(4);
        rightAxis.h(getResources().getColor(R.color.app_score_color));
        rightAxis.i(12f);
        // Truncates each value instead of rounding it, so 92.7 is shown as "92".
        rightAxis.X(new AxisValueFormatter() {
            @Override
            public String b(float v, AxisBase axisBase) {
                return String.valueOf((int)v);
            }
        });

        // When a candle segment is tapped, the listener looks up the full item by the string read
        // from the entry and shows its low followed by "-high", so the two labels read as a range.
        // If no item matches, the labels keep their previous text, and n() leaves them unchanged
        // as well.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void o(Entry entry, Highlight highlight) {
                LogUtil.e("dbg select xVal = " + Math.round(highlight.h()));
                String date = (String) entry.a();
                OxyDataItem item = findItemByDate(date);
                if (item != null) {
                    leftValueText.setText(String.valueOf(item.getLow()));
                    rightValueText.setText("-" + String.valueOf(item.getHigh()));
                    timeText.setText(formatMonthDay(item.getDate()));
                }
            }

            @Override
            public void n() {}
        });
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @param param1 the watch eid.
     * @param param2 Parameter 2.
     * @return A new instance of fragment OxyMonthFragment.
     */
    public static OxyMonthFragment newInstance(String param1, String param2) {
        // Only the first argument is read back later, by onCreate under the "eid" key.
        OxyMonthFragment fragment = new OxyMonthFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A raw Comparator that casts both arguments to CandleEntry, so only lists of CandleEntry may
     * be sorted with it. It orders entries ascending by the float each one returns from f(), and
     * equal values compare as 0.
     */
    private Comparator entryComparator = new Comparator() {

        private int compareEntries(CandleEntry eL, CandleEntry eR) {
            if (eL.f() > eR.f()) {
                return 1;
            } else if (eL.f() < eR.f()) {
                return -1;
            } else {
                return 0;
            }
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareEntries((CandleEntry) o1, (CandleEntry) o2);
        }
    };

    /**
     * Splits each day's low-to-high span at fixed thresholds into at most three stacked segments,
     * one list per band, so every part of a candle takes its band's colour. Each entry carries its
     * segment's top and bottom twice, plus the item's date.
     */
    private void setCandleData(List<OxyDataItem> data) {
        List<CandleEntry> entryListS = new ArrayList<>();
        List<CandleEntry> entryListL = new ArrayList<>();
        List<CandleEntry> entryListN = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            int high = data.get(i).getHigh();
            int low = data.get(i).getLow();
            int x = data.get(i).getXValue();
            // A day whose low equals its high would draw with zero height, so the high is raised
            // by one; 97/97 becomes 97 to 98. The raised value is also the one logged below.
            if (low == high) {
                high += 1;
            }
            String date = data.get(i).getDate();

            // Split each candle into the <90, 90-94 and >=95 bands
            if (low < 90 && high >= 95) {
                entryListS.add(new CandleEntry(x, 90f, low, 90f, low, date));
                entryListL.add(new CandleEntry(x, 94f, 90f, 94f, 90f, date));
                entryListN.add(new CandleEntry(x, high, 94f, high, 94f, date));
            }
            else if (low < 90 && high <= 94 && high >= 90) {
                entryListS.add(new CandleEntry(x, 90f, low, 90f, low, date));
                entryListL.add(new CandleEntry(x, high, 90f, high, 90f, date));
            }
            else if (low < 90 && high < 90) {
                entryListS.add(new CandleEntry(x, high, low, high, low, date));
            }
            else if (low >= 90 && low <= 94 && high >= 95) {
                entryListL.add(new CandleEntry(x, 95f, low, 95f, low, date));
                entryListN.add(new CandleEntry(x, high, 95f, high, 95f, date));
            }
            else if (low >= 90 && low <= 94 && high <= 94) {
                entryListL.add(new CandleEntry(x, high, low, high, low, date));
            }
            else {
                entryListN.add(new CandleEntry(x, high, low, high, low, date));
            }
            LogUtil.e("dbg candle item = " + high + " | " + low);
            LogUtil.e("dbg candle xval = " + x);
        }

        // Each list is put in comparator order before charting, independent of the order the
        // ViewModel items arrived in.
        Collections.sort(entryListS, entryComparator);
        Collections.sort(entryListL, entryComparator);
        Collections.sort(entryListN, entryComparator);

        // When no chart data exists yet, one data set is built per non-empty band, each with its
        // own colour resource. Empty bands get no data set, so the number of sets, and each set's
        // position, depends on which bands had entries.
        if (chart == null || chart.getData() == null || ((CandleBarData) chart.getData()).f() <= 0) {
            List dataSets = new ArrayList<>();
            if (entryListS.size() > 0) {
                CandleDataSet dataSet = new CandleDataSet(entryListS, "OxyS");
                dataSet.i(false);
                dataSet.t(false);
                dataSet.M0(YAxis.AxisDependency.RIGHT);
                dataSet.e1(getResources().getColor(R.color.health_report_chart_candle_color));
                dataSet.f1(Paint.Style.FILL);
                dataSet.g1(getResources().getColor(R.color.health_report_chart_candle_color));
                dataSet.h1(Paint.Style.FILL);
                dataSet.Z0(0);
                dataSet.d1(0.3f);
                dataSets.add(dataSet);
            }
            if (entryListL.size() > 0) {
                CandleDataSet dataSet = new CandleDataSet(entryListL, "OxyL");
                dataSet.i(false);
                dataSet.t(false);
                dataSet.M0(YAxis.AxisDependency.RIGHT);
                dataSet.e1(getResources().getColor(R.color.sport_record_detail_pie_orange));
                dataSet.f1(Paint.Style.FILL);
                dataSet.g1(getResources().getColor(R.color.sport_record_detail_pie_orange));
                dataSet.h1(Paint.Style.FILL);
                dataSet.Z0(0);
                dataSet.d1(0.3f);
                dataSets.add(dataSet);
            }
            if (entryListN.size() > 0) {
                CandleDataSet dataSet = new CandleDataSet(entryListN, "OxyN");
                dataSet.i(false);
                dataSet.t(false);
                dataSet.M0(YAxis.AxisDependency.RIGHT);
                dataSet.e1(getResources().getColor(R.color.sport_record_detail_pie_green));
                dataSet.f1(Paint.Style.FILL);
                dataSet.g1(getResources().getColor(R.color.sport_record_detail_pie_green));
                dataSet.h1(Paint.Style.FILL);
                dataSet.Z0(0);
                dataSet.d1(0.3f);
                dataSets.add(dataSet);
            }
            // If every band is empty, no data is set on the chart.
            if (dataSets.size() > 0) {
                CandleBarData oxyData = new CandleBarData(dataSets);
                chart.setData(oxyData);
            }
        } else {
            ((CandleDataSet) ((CandleBarData) chart.getData()).e(0)).X0(entryListS);
            ((CandleDataSet) ((CandleBarData) chart.getData()).e(1)).X0(entryListL);
            ((CandleDataSet) ((CandleBarData) chart.getData()).e(2)).X0(entryListN);
            ((CandleBarData) chart.getData()).s();
            chart.w();
        }
        // Requests a redraw after both the first-build path and the replace-entries path.
        chart.invalidate();
    }

    /**
     * Forward navigation stops at the current month. If the selected date falls in this year and
     * month, the method returns before changing any state. Otherwise it moves to the first day of
     * the next month.
     */
    private void toNextMonth() {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date preDate = dateFormat.parse(selectedDate);
            Calendar c = Calendar.getInstance();
            c.setTime(preDate);
            Calendar now = Calendar.getInstance();

            if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && c.get(Calendar.MONTH) == now.get(Calendar.MONTH)) return;
            c.add(Calendar.MONTH, 1);
            // Calendar.add clamps the day when the next month is shorter, turning the 31st into
            // the 30th. Setting the day to 1 afterward makes every step land on the first.
            c.set(Calendar.DATE, 1);

            selectedDate = dateFormat.format(c.getTime());
            int y = c.get(Calendar.YEAR);
            int m = c.get(Calendar.MONTH) + 1;
            String ym = y + getString(R.string.year) + m;
            LogUtil.e("toNextMonth : " + ym);
            dateText.setText(ym);

            // Clearing, resetting and then fetching means the new month's results replace, rather
            // than mix with, the old ones.
            clearDisplay();
            viewModel.reset();
            viewModel.fetchData(app, selectedDate, watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike forward navigation there is no limit, so the user can step back any number of months,
     * always landing on the first day.
     */
    private void toPreMonth() {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date preDate = dateFormat.parse(selectedDate);
            Calendar c = Calendar.getInstance();
            c.setTime(preDate);
            c.add(Calendar.MONTH, -1);
            c.set(Calendar.DATE, 1);

            selectedDate = dateFormat.format(c.getTime());
            int y = c.get(Calendar.YEAR);
            int m = c.get(Calendar.MONTH) + 1;
            String ym = y + getString(R.string.year) + m;
            LogUtil.e("toPreMonth : " + ym);
            dateText.setText(ym);

            clearDisplay();
            viewModel.reset();
            viewModel.fetchData(app, selectedDate, watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void initView(View v) {
        ImageView pre = v.findViewById(R.id.iv_pre);
        pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPreMonth();
                // Runs after the move so the ViewModel evaluates the new selectedDate. The sameDay
                // observer uses the result to show or hide the next arrow.
                viewModel.checkSameDay(selectedDate);
            }
        });

        ImageView next = v.findViewById(R.id.iv_next);
        // The first check uses the starting date, so the next arrow's state is correct before any
        // click.
        viewModel.checkSameDay(selectedDate);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNextMonth();
                viewModel.checkSameDay(selectedDate);
            }
        });

        LinearLayout dateLayout = v.findViewById(R.id.date_ly);
        dateText = v.findViewById(R.id.tv_date);
        dateText.setText(formatYearMonth(selectedDate));
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSelectDialog dialog = new DateSelectDialog(getContext());
                dialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, month - 1);
                        c.set(Calendar.DAY_OF_MONTH, day);
                        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                        selectedDate = dateFormat.format(c.getTime());
                        String ym = formatYearMonth(selectedDate);
                        dateText.setText(ym);
                        clearDisplay();
                        viewModel.reset();
                        viewModel.checkSameDay(selectedDate);
                        viewModel.fetchData(app, selectedDate, watchData.getEid());
                    }
                });
                dialog.init();
                dialog.show();
                dialog.setSelectedDate(selectedDate);
            }
        });

        leftValueText = v.findViewById(R.id.tv_select_value_left);
        rightValueText = v.findViewById(R.id.tv_select_value_right);
        timeText = v.findViewById(R.id.tv_select_time);
        TextView lastTimeText = v.findViewById(R.id.tv_last_time);
        TextView lastValueText = v.findViewById(R.id.tv_last);
        TextView rightText = v.findViewById(R.id.tv_range_right);
        TextView leftText = v.findViewById(R.id.tv_range_left);
        rangePerText = v.findViewById(R.id.tv_range_per);
        selPerText = v.findViewById(R.id.tv_sel_per);

        // Draws the whole list and shows its last item as the default selection. A null or empty
        // list leaves the display as clearDisplay left it.
        viewModel.getHistogram().observe(getViewLifecycleOwner(), new Observer<List<OxyDataItem>>() {
            @Override
            public void onChanged(List<OxyDataItem> items) {
                if (items != null) {
                    if (items.size() > 0) {
                        setCandleData(items);
                        OxyDataItem item = items.get(items.size() - 1);
                        selPerText.setVisibility(View.VISIBLE);
                        leftValueText.setText(String.valueOf(item.getLow()));
                        rightValueText.setText("-" + String.valueOf(item.getHigh()));
                        timeText.setText(formatMonthDay(item.getDate()));
                    }
                }
            }
        });

        viewModel.getLastTime().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Passes the value as a format argument into the localized last-value string.
                lastTimeText.setText(getString(R.string.health_last_value_time, s));
            }
        });

        viewModel.getValue().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                lastValueText.setText(s);
            }
        });

        viewModel.getMinValue().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                leftText.setText(s);
            }
        });

        viewModel.getMaxValue().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // An empty max value blanks the label and hides the range suffix. Any other value
                // is prefixed with "-" so it reads as the end of a range with the min label.
                rightText.setText(s.equals("") ? "" : "-" + s);
                rangePerText.setVisibility(s.equals("") ? View.GONE : View.VISIBLE);
            }
        });

        viewModel.getSameDay().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean modified) {
                // Ignores a null value. INVISIBLE hides the next arrow but keeps its space, so the
                // layout does not shift when it toggles.
                if (modified != null) {
                    next.setVisibility(modified ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            eid = getArguments().getString(ARG_PARAM1);
        }
        // The watch record is looked up from the current user by the eid argument, and
        // selectedDate starts as TimeUtil.getDay().
        app = (BralalorApp) getActivity().getApplication();
        LogUtil.e("dbg eid = " + eid);
        watchData = app.getCurUser().queryWatchDataByEid(eid);
        selectedDate = TimeUtil.getDay();
        viewModel = new ViewModelProvider(this).get(OxyMonthViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_oxy_month, container, false);
        // initView has to run before bindChart only for the reason noted on bindChart; the chart
        // is configured once here, and its formatters read selectedDate later.
        initView(v);
        bindChart(v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The initial fetch for the starting date passes the eid field directly, while the
        // navigation paths pass watchData.getEid().
        viewModel.fetchData(app, selectedDate, eid);
    }

}
