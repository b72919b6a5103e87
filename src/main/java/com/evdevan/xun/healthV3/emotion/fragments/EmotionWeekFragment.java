/*
 * Shows one week of emotion data for the watch picked by the "eid" argument. It draws a bar chart
 * of per-day mood scores, a pie chart and percent labels for four mood ratios, a keyword text and
 * a week-range label. onCreate finds the watch data, creates the view model and starts at today's
 * day string. onCreateView wires the views and LiveData observers, and onViewCreated starts the
 * first load. Each way of changing week (previous and next arrows, date dialog) rewrites
 * currentDay as a yyyyMMdd string, clears the selection, resets the view model and reloads, and
 * the observers then refill the charts and labels.
 */
package com.evdevan.xun.healthV3.emotion.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.github.mikephil.newcharting.charts.PieChart;
import com.github.mikephil.newcharting.data.PieDataSet;
import com.github.mikephil.newcharting.data.PieEntry;
import com.welderex.wear.ChartData;
import com.welderex.wear.DateSelectDialog;
import com.welderex.wear.MarkerOffset;
import com.welderex.wear.MoodScore;
import com.welderex.wear.PercentValueFormatter;
import com.welderex.wear.PieChartData;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.healthV3.emotion.viewmodels.EmotionWeekViewModel;
import com.evdevan.xun.healthV3.views.EmotionBarView;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class EmotionWeekFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the first parameter and onCreate reads eid back.
     */
    private static final String ARG_PARAM1 = "eid";

    private static final String ARG_PARAM2 = "param2";

    /**
     * Stays null if the fragment was created without arguments; onViewCreated passes it to the
     * first load.
     */
    private String eid;
    private BralalorApp app;
    /**
     * Looked up by eid in onCreate; each later reload takes its eid from here rather than from the
     * eid field.
     */
    private WatchData watchData;

    private TextView dateLabel;
    private EmotionBarView emotionBar;
    private PieChart pieChart;
    private EmotionWeekViewModel viewModel;


    /**
     * Day whose week is shown, as a yyyyMMdd string; every navigation path parses and writes it in
     * that format, and weekRange derives the shown range from it.
     */
    private String currentDay;
    /**
     * Shows the dominant-mood label of the selected bar, and selectTimeText shows its date; both
     * fall back to "--" when the selection is cleared.
     */
    TextView statusText;
    TextView selectTimeText;


    /**
     * Runs before each reload so the previous week's bars and selected-day labels are not shown
     * while the new data is fetched.
     */
    private void clearChartSelection(){
        pieChart.i();
        emotionBar.clearData();
        statusText.setText("--");
        selectTimeText.setText("--");
    }

    /**
     * Turns a yyyyMMdd bar label into month plus localized month word plus day plus day word.
     * Calendar months are zero-based, hence the +1, and numbers carry no leading zero: month part
     * 03 and day part 05 give "3", month word, "5", day word.
     */
    private String formatMonthDay(String date){
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date parse = dateFormat.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parse);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day  = calendar.get(Calendar.DAY_OF_MONTH);
            return month + getString(R.string.month) + day + getString(R.string.day);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same formatting as formatMonthDay, but used for the week-range label, where a parse failure
     * yields an empty string instead of an exception.
     */
    private String formatMonthDaySafe(String date){
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date parse = dateFormat.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parse);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day  = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.get(Calendar.DAY_OF_WEEK);
            return month + getString(R.string.month) + day + getString(R.string.day);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Bars are 20 wide, and tapping a bar shows that day's dominant mood and date through
     * onEmotionBarItemSelected.
     */
    private void initCharts(View view){
        emotionBar = view.findViewById(R.id.chart_emotion);
        emotionBar.setBarWidth(20);
        pieChart = view.findViewById(R.id.chart_pie);

        emotionBar.setOnItemClickListener((int position, MoodScore item)->{
            onEmotionBarItemSelected(position, item);
        });

        setupPieChart();
    }


    /**
     * Sets the pie chart's look once: white background, percent values, a hole with centre text of
     * size 10, rotation by touch with a 0.95 deceleration friction, and a localized text when
     * there is no data.
     */
    private void setupPieChart() {
        pieChart.setBackgroundColor(Color.WHITE);
        pieChart.setUsePercentValues(true);
        pieChart.setNoDataText(getString(R.string.no_chart_data));
        pieChart.getDescription().g(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setDrawCenterText(true);
        pieChart.setCenterText(getString(R.string.health_emotion_percent));
        pieChart.setCenterTextSize(10f);

        pieChart.setRotationEnabled(true);

        pieChart.getLegend().g(false);
    }

    private void onEmotionBarItemSelected(int position, MoodScore item) {
        showEmotionDetail(item);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment EmotionWeekFragment.
     */
    public static EmotionWeekFragment newInstance(String param1, String param2) {
        EmotionWeekFragment fragment = new EmotionWeekFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null score is ignored, so both labels keep their previous text. The label must be a
     * yyyyMMdd string, because formatMonthDay throws on anything else.
     */
    private void showEmotionDetail(MoodScore moodScore){
        if (moodScore != null){
            statusText.setText(viewModel.moodLabel(app, moodScore.getDominantMood()));
            String label = moodScore.getLabel();
            selectTimeText.setText(formatMonthDay(label));
        }
    }

    private void setEmotionBarData(List<MoodScore> moodScoreList) {
        emotionBar.setEmotionDatas(moodScoreList);
    }

    /**
     * Keys 1 to 4 are read as happy, peace, excited and sad ratios, and a missing key becomes a
     * zero slice. Entries are added in the same order as the colours below, so slot 1 is always
     * blue, 2 green, 3 orange and 4 red. The values go in as whole numbers; the chart's percent
     * mode and PercentValueFormatter handle the display.
     */
    private void updatePieChart(HashMap<Integer, Integer> pieValues) {

        ArrayList<PieEntry> entries = new ArrayList<>();

        Integer happyRatio = pieValues.get(1);
        Integer peaceRatio = pieValues.get(2);
        Integer excitedRatio = pieValues.get(3);
        Integer sadRatio = pieValues.get(4);

        entries.add(new PieEntry(happyRatio != null ? happyRatio : 0, ""));
        entries.add(new PieEntry(peaceRatio != null ? peaceRatio : 0, ""));
        entries.add(new PieEntry(excitedRatio != null ? excitedRatio : 0, ""));
        entries.add(new PieEntry(sadRatio != null ? sadRatio : 0, ""));

        PieDataSet dataSet = new PieDataSet(entries, "Election Results");

        dataSet.i(false);
        dataSet.b1(3f);
        dataSet.R0(new MarkerOffset(0, 40));
        dataSet.a1(5f);

        ArrayList<Integer> colors = new ArrayList<>();

        colors.add(getResources().getColor(R.color.sport_record_detail_pie_blue));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_green));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_orange));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_red));

        // The colour list must keep the same length and order as the entry list, or slices get the
        // wrong colour.
        dataSet.O0(colors);

        ChartData data = new PieChartData(dataSet);
        data.u(new PercentValueFormatter());
        data.t(false);

        pieChart.setData(data);

        // clear any highlighted slice
        pieChart.q(null);

        // Forces a redraw so the new data shows at once.
        pieChart.invalidate();
    }

    public EmotionWeekFragment() {
        // Required empty public constructor
    }

    private void advanceToNextWeek() {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date parse = dateFormat.parse(currentDay);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parse);

            Calendar calendar1 = Calendar.getInstance();

            // Forward navigation stops once the shown day has the same week-of-year number as
            // today and lies within a few days of it.
            if (calendar.get(Calendar.WEEK_OF_YEAR) == calendar1.get(Calendar.WEEK_OF_YEAR)
                    && Math.abs(calendar1.getTimeInMillis() - calendar.getTimeInMillis()) < 8L * 24 * 60 * 60 * 1000) {
                // already showing the current week
                return;
            }

            // Adding to DAY_OF_YEAR rolls over month and year ends, so the new day is the same
            // weekday one week later.
            calendar.add(Calendar.DAY_OF_YEAR, 7);
            currentDay = dateFormat.format(calendar.getTime());

            // weekRange yields the start and end day strings of the week; each is formatted and
            // they are joined by "-" for the label.
            String[] dateInWeek = viewModel.weekRange(currentDay);
            String date = formatMonthDaySafe(dateInWeek[0]) + "-" + formatMonthDaySafe(dateInWeek[1]);
            LogUtil.e("toNextDay : " + date);
            dateLabel.setText(date);
            // Clears and resets before loading, so stale data cannot mix with the new week's
            // results.
            clearChartSelection();
            viewModel.reset();
            viewModel.loadData(app, currentDay, watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike advanceToNextWeek, there is no bound here: each tap moves seven days back.
     */
    private void retreatToPreviousWeek() {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {

            Date parse = dateFormat.parse(currentDay);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parse);
            calendar.add(Calendar.DAY_OF_YEAR, -7);
            currentDay = dateFormat.format(calendar.getTime());

            String[] dateInWeek = viewModel.weekRange(currentDay);
            String date = formatMonthDaySafe(dateInWeek[0]) + "-" + formatMonthDaySafe(dateInWeek[1]);
            LogUtil.e("toPreWeek : " + date);
            dateLabel.setText(date);
            clearChartSelection();
            viewModel.reset();
            viewModel.loadData(app, currentDay, watchData.getEid());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls viewModel.checkToday after every navigation, even when advanceToNextWeek returned
     * early, so the next-week arrow's visibility always follows the current currentDay.
     */
    private void initView(View mainContentView){
        ImageView ivLastWeek = mainContentView.findViewById(R.id.iv_pre);
        ivLastWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retreatToPreviousWeek();
                viewModel.checkToday(currentDay);
            }
        });
        ImageView ivNextWeek = mainContentView.findViewById(R.id.iv_next);

        // Sets the arrow state for the starting day before any tap.
        viewModel.checkToday(currentDay);

        ivNextWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advanceToNextWeek();
                viewModel.checkToday(currentDay);
            }
        });

        View dateChoiceLayout = mainContentView.findViewById(R.id.date_ly);
        dateLabel = mainContentView.findViewById(R.id.tv_date);
        // Shows a single day at first; onViewCreated replaces it with the full week range.
        dateLabel.setText(formatMonthDaySafe(currentDay));
        dateChoiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSelectDialog dialog = new DateSelectDialog(getContext());
                dialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        // The dialog month is one-based while Calendar's is zero-based, hence
                        // month - 1. The current time of day is kept but dropped by the yyyyMMdd
                        // format.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, day);

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                        String dateStr = sdf.format(calendar.getTime());
                        String[] datePairInWeek = viewModel.weekRange(dateStr);
                        String date = formatMonthDaySafe(datePairInWeek[0]) + "-" + formatMonthDaySafe(datePairInWeek[1]);
                        dateLabel.setText(date);

                        // Set only after the label is built from dateStr, then the same clear,
                        // reset, check and load order as the arrow buttons.
                        currentDay = dateStr;

                        clearChartSelection();
                        viewModel.reset();
                        viewModel.checkToday(currentDay);
                        viewModel.loadData(app, currentDay, watchData.getEid());
                    }
                });
                // Initialised and shown before the current day is preselected.
                dialog.init();
                dialog.show();
                dialog.setSelectedDate(currentDay);
            }
        });

        statusText = mainContentView.findViewById(R.id.tv_select_status);
        selectTimeText = mainContentView.findViewById(R.id.tv_select_time);

        TextView tvHappy = mainContentView.findViewById(R.id.tv_happy);
        TextView tvPeace = mainContentView.findViewById(R.id.tv_peace);
        TextView tvNervous = mainContentView.findViewById(R.id.tv_nervous);
        TextView tvSad = mainContentView.findViewById(R.id.tv_low);

        TextView keywords = mainContentView.findViewById(R.id.tv_keyword_value);

        viewModel.getHistogram().observe(getViewLifecycleOwner(), new Observer<List<MoodScore>>() {
            @Override
            public void onChanged(List<MoodScore> moodScores) {
                if (moodScores != null) {
                    setEmotionBarData(moodScores);
                    // select the first entry with all scores set, otherwise the last one
                    MoodScore defaultPos = null;
                    // The loop leaves defaultPos at the first day whose four scores are all
                    // nonzero, or at the last day if none is. An empty list leaves it null, so
                    // showEmotionDetail does nothing.
                    for (int i = 0; i < moodScores.size(); i++) {
                        MoodScore moodScore = moodScores.get(i);
                        defaultPos = moodScore;
                        if (moodScore.getHappyScore() != 0
                                && moodScore.getNervousScore() != 0
                                && moodScore.getPeaceScore() != 0
                                && moodScore.getSadScore() != 0) {
                            break;
                        }
                    }
                    showEmotionDetail(defaultPos);

                }
            }
        });

        viewModel.getMoodText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                keywords.setText(s);
            }
        });

        // A null map shows "--" in all four labels; a map missing a key shows "0%" for that mood.
        // Key 3 fills the nervous label.
        viewModel.getPieData().observe(getViewLifecycleOwner(), new Observer<HashMap<Integer, Integer>>() {
            @Override
            public void onChanged(HashMap<Integer, Integer> pieData) {
                if (pieData != null){
                    updatePieChart(pieData);
                    String happyRatioStr = pieData.containsKey(1) ? pieData.get(1) + "%" : "0%";
                    String peaceRatioStr = pieData.containsKey(2) ? pieData.get(2) + "%" : "0%";
                    String excitedRatioStr = pieData.containsKey(3) ? pieData.get(3) + "%" : "0%";
                    String sadRatioStr = pieData.containsKey(4) ? pieData.get(4) + "%" : "0%";

                    tvHappy.setText(happyRatioStr);
                    tvPeace.setText(peaceRatioStr);
                    tvNervous.setText(excitedRatioStr);
                    tvSad.setText(sadRatioStr);
                }else{
                    tvHappy.setText("--");
                    tvPeace.setText("--");
                    tvNervous.setText("--");
                    tvSad.setText("--");

                }
            }
        });

        // INVISIBLE keeps the arrow's layout space, so the date row does not shift when the
        // current week is reached.
        viewModel.getToday().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isToday) {
                if (isToday != null) {
                    ivNextWeek.setVisibility(isToday ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });
    }

    /**
     * The view model is scoped to this fragment. currentDay starts at TimeUtil.getDay(), which the
     * rest of the class parses as yyyyMMdd.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            eid = getArguments().getString(ARG_PARAM1);
        }
        // Needs the fragment to be attached, since the application comes from the host activity.
        app = (BralalorApp) getActivity().getApplication();
        watchData = app.getCurUser().queryWatchDataByEid(eid);
        viewModel = new ViewModelProvider(this).get(EmotionWeekViewModel.class);
        currentDay = TimeUtil.getDay();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView runs before initCharts and registers the observers whose callbacks use the
        // chart fields that initCharts assigns.
        View contentView = inflater.inflate(R.layout.fragment_emotion_week, container, false);
        initView(contentView);
        initCharts(contentView);
        return contentView;
    }

    /**
     * Replaces the single-day label with the week range and starts the first load, using the eid
     * from the arguments.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String[] dateInWeek = viewModel.weekRange(currentDay);
        String date = formatMonthDaySafe(dateInWeek[0]) + "-" + formatMonthDaySafe(dateInWeek[1]);
        dateLabel.setText(date);
        viewModel.loadData(app, currentDay, eid);
    }
}
