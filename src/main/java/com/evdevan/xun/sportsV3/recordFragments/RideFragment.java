/*
 * Shows the detail of one recorded ride: a route map, summary figures, line charts for heart rate,
 * speed and altitude, and a pie chart of time spent in heart-rate zones. onCreate reads the record
 * id and obtains the view model. onCreateView styles the charts, binds an observer to each of the
 * model's LiveData values, and then builds the map. The record load is requested only from the map
 * view's callback, after the map controller has been stored. Scalar observers format text into
 * views, while list observers hand their data to populateLineChart, populatePieChart or the
 * route-drawing helpers.
 */
package com.evdevan.xun.sportsV3.recordFragments;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.github.mikephil.newcharting.charts.LineChart;
import com.github.mikephil.newcharting.charts.PieChart;
import com.github.mikephil.newcharting.components.XAxis;
import com.github.mikephil.newcharting.components.YAxis;
import com.github.mikephil.newcharting.data.Entry;
import com.github.mikephil.newcharting.data.LineDataSet;
import com.github.mikephil.newcharting.data.PieDataSet;
import com.github.mikephil.newcharting.data.PieEntry;
import com.welderex.wear.GeoPoint;
import com.welderex.wear.DurationFormatter;
import com.welderex.wear.MapController;
import com.welderex.wear.AxisBase;
import com.welderex.wear.LineData;
import com.welderex.wear.MapManager;
import com.welderex.wear.ViewHolderFactory;
import com.welderex.wear.AxisValueFormatter;
import com.welderex.wear.ImageLoadBuilder;
import com.welderex.wear.ListConfigBuilder;
import com.welderex.wear.PercentValueFormatter;
import com.welderex.wear.HeartRateZoneData;
import com.welderex.wear.MarkerOffset;
import com.welderex.wear.DateValue;
import com.welderex.wear.PieChartData;
import com.bralalor.client.R;
import com.evdevan.mapadapter.MapConstant;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.sportsV3.viewmodels.SportRecordDetailRideModel;
import com.evdevan.xun.sportsV3.views.ScrollViewMapContainer;
import com.evdevan.xun.sportsV3.views.SportRecordDataView;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.Sport2Utils;
import com.evdevan.xun.utils.TimeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minidev.json.JSONObject;

public class RideFragment extends Fragment {

    /**
     * Obtained with this fragment as owner, so it outlives a recreated view. It supplies every
     * LiveData observed in initViews and performs the record load.
     */
    private SportRecordDetailRideModel rideModel;

    /**
     * Ascending by zone number: zones 2 and 4 give -2, so zone 2 sorts first.
     */
    private Comparator<HeartRateZoneData> heartRateZoneComparator = new Comparator<HeartRateZoneData>() {
        @Override
        public int compare(HeartRateZoneData o1, HeartRateZoneData o2) {
            return o1.getZone() - o2.getZone();
        }
    };

    private BralalorApp app;
    private WatchData watchData;
    /**
     * Stays 0 when the fragment has no arguments, and is passed unchanged to loadRecordDetail.
     */
    private int recordId;

    /**
     * Null until the map view's listener fires in initMap. The route and marker helpers
     * dereference it.
     */
    private MapController map;
    private MapConstant.MapProvider mapProvider;
    private ViewHolderFactory mapView;

    /**
     * Made invisible in initViews and made visible by the locations observer, which runs even when
     * no route could be drawn.
     */
    private ScrollViewMapContainer mapContainer;
    private LineChart heartRateChart, speedChart, altitudeChart;
    private PieChart heartRatePieChart;

    public RideFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments recordId keeps its default of 0.
        if (getArguments() != null) {
            recordId = getArguments().getInt("id");
        }
        app = (BralalorApp) getContext().getApplicationContext();
        // The focused watch supplies the device fields for the heart-rate config switch and the
        // eid used for loading.
        watchData = app.getCurUser().getFocusWatch();
        rideModel = new ViewModelProvider(this).get(SportRecordDetailRideModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ride, container, false);
        // initViews must run before initMap, because initMap adds the map view into mapContainer,
        // which initViews looks up; in the other order mapContainer would still be null.
        initCharts(v);
        initViews(v);
        initMap();
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Applies the shared line style to all three line charts and the static pie style, before any
     * data arrives.
     */
    private void initCharts(View v) {
        heartRateChart = v.findViewById(R.id.chart_heart_rate);
        styleLineChart(heartRateChart);

        speedChart = v.findViewById(R.id.chart_speed);
        styleLineChart(speedChart);

        altitudeChart = v.findViewById(R.id.chart_altitude);
        styleLineChart(altitudeChart);

        // 心率区间
        heartRatePieChart = v.findViewById(R.id.chart_pie_heart_rate);
        stylePieChart();
    }

    /**
     * Static pie settings applied once at view creation; populatePieChart sets the remaining
     * options each time zone data arrives.
     */
    private void stylePieChart() {
        heartRatePieChart.setBackgroundColor(Color.WHITE);
        heartRatePieChart.getDescription().g(false);
        heartRatePieChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        heartRatePieChart.setTouchEnabled(false);
        heartRatePieChart.setBackgroundColor(Color.WHITE);
        heartRatePieChart.setExtraBottomOffset(16.0f);
        heartRatePieChart.getLegend().g(false);
        heartRatePieChart.setExtraRightOffset(20.0f);
    }

    /**
     * Looks up every summary view once and captures them as effectively final locals in the
     * observers below. Each observer skips null values, so a view keeps its layout text until the
     * model posts a value.
     */
    private void initViews(View v) {
        mapContainer = v.findViewById(R.id.ly_map_content);
        mapContainer.setVisibility(View.INVISIBLE);

        TextView tv_start_time = v.findViewById(R.id.tv_start_time);
        TextView tv_time = v.findViewById(R.id.tv_all_dura);

        SportRecordDataView sv_distance = v.findViewById(R.id.sv_distance);
        SportRecordDataView sv_upward = v.findViewById(R.id.sv_climb);
        SportRecordDataView sv_calorie = v.findViewById(R.id.sv_calorie);

        SportRecordDataView avg_speed = v.findViewById(R.id.sv_avg_speed);
        SportRecordDataView avg_heart_rate = v.findViewById(R.id.sv_avg_heartrate);
        SportRecordDataView avg_decrease = v.findViewById(R.id.sv_avg_decrease);

        TextView tv_avg_heart_rate = v.findViewById(R.id.tv_avg_heart_rate);
        TextView tv_max_heart_rate = v.findViewById(R.id.tv_max_heart_rate);
        TextView tv_avg_speed = v.findViewById(R.id.tv_avg_speed);
        TextView tv_max_speed = v.findViewById(R.id.tv_max_speed);
        TextView tv_low_altitude = v.findViewById(R.id.tv_low_altitude);
        TextView tv_high_altitude = v.findViewById(R.id.tv_high_altitude);

        TextView ly_com_body_per = v.findViewById(R.id.tv_com_body_per);
        TextView ly_warm_body_per = v.findViewById(R.id.tv_warm_body_per);
        TextView ly_brunning_per = v.findViewById(R.id.tv_burning_per);
        TextView ly_aerobic_per = v.findViewById(R.id.tv_aerobic_per);
        TextView ly_anaerobic_per = v.findViewById(R.id.tv_anaerobic_per);
        TextView ly_limit_per = v.findViewById(R.id.tv_limit_per);

        ConstraintLayout ly_heart_rate = v.findViewById(R.id.ly_heart_rate);


        // When the device config switch is true, the heart-rate section and the average heart-rate
        // tile are hidden. The heart-rate observers below still run and write into the hidden
        // views.
        if (app.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn()).getSwitch_health_v2_heartrate()) {
            ly_heart_rate.setVisibility(View.GONE);
            avg_heart_rate.setVisibility(View.GONE);
        } else {
            ly_heart_rate.setVisibility(View.VISIBLE);
            avg_heart_rate.setVisibility(View.VISIBLE);
        }

        // Observing with the view lifecycle owner removes these observers when the view is
        // destroyed, so a recreated view does not stack a second set.
        rideModel.getStartTime().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    tv_start_time.setText(TimeUtil.getyearCal(getContext(), s));
                }
            }
        });

        rideModel.getDuration().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    // parseInt requires a whole-number string and throws on any other text. The
                    // chart observers read this same value as a count of seconds for the end label
                    // on the time axis.
                    String dura = DurationFormatter.format(Integer.parseInt(s));
                    tv_time.setText(dura);
                }
            }
        });

        rideModel.getDistance().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    sv_distance.setTv_value(s);
                }
            }
        });

        rideModel.getAltitudeRise().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    // Rise and decline are shown with two decimals; the placeholder "--" passes
                    // through unchanged.
                    sv_upward.setTv_value(formatTwoDecimals(s));
                }
            }
        });

        rideModel.getCalorie().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    sv_calorie.setTv_value(s);
                }
            }
        });

        rideModel.getAvgSpeed().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    // One value fills both the summary tile and the speed section label.
                    avg_speed.setTv_value(s);
                    tv_avg_speed.setText(s);
                }
            }
        });

        rideModel.getAvgHeartRate().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    // Writes to both views even when the heart-rate config switch has hidden them.
                    avg_heart_rate.setTv_value(s);
                    tv_avg_heart_rate.setText(s);
                }
            }
        });

        rideModel.getAltitudeDecline().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    avg_decrease.setTv_value(formatTwoDecimals(s));
                }
            }
        });

        rideModel.getMaxHeartRate().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    tv_max_heart_rate.setText(s);
                }
            }
        });

        rideModel.getMaxSpeed().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (value != null) {
                    tv_max_speed.setText(value);
                }
            }
        });

        rideModel.getMinAltitude().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (value != null) {
                    // Like the highest altitude below, shown with two decimals or as the "--"
                    // placeholder.
                    tv_low_altitude.setText(formatTwoDecimals(value));
                }
            }
        });

        rideModel.getMaxAltitude().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    tv_high_altitude.setText(formatTwoDecimals(s));
                }
            }
        });

        // 心率
        rideModel.getHeartRates().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List list) {
                // Draws only when the duration is already known and the list is non-empty. If
                // heart rates arrive before the duration, nothing is drawn and this observer runs
                // again only when heart rates change. Type 0 sends the values down the integer
                // min/max path, so every value must parse as an int.
                if (rideModel.getDuration().getValue() != null && list.size() > 0) {
                    populateLineChart(
                            heartRateChart,
                            list,
                            Integer.parseInt(rideModel.getDuration().getValue()),
                            ContextCompat.getDrawable(getContext(), R.drawable.shape_fill_heart_rate),
                            getResources().getColor(R.color.sport_record_detail_line_heart_color),
                            0);
                }
            }
        });

        // 心率区间
        rideModel.getHeartIntervals().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List list) {
                // Zone durations are divided by 60 and truncated to whole minutes. For example, 45
                // gives 0.75, which shows as "less than 1"; 150 gives 2.5, which shows as "2"; 0
                // shows as "0".
                for (int i = 0; i < list.size(); i++) {
                    float time = ((HeartRateZoneData) list.get(i)).getDuration() / 60f;
                    String timeStr;
                    if (time < 1 && time > 0) {
                        timeStr = getString(R.string.less_than) + "1";
                    } else {
                        timeStr = String.valueOf((int) time);
                    }
                    String value = getString(R.string.sport_record_detail_heartrate_pie_sign,
                            timeStr, String.valueOf(((HeartRateZoneData) list.get(i)).getPercent()) + "%");

                    // Zones 0 to 5 each own one label. An entry with any other zone number updates
                    // no text.
                    switch (((HeartRateZoneData) list.get(i)).getZone()) {
                        case 0:
                            ly_com_body_per.setText(value);
                            break;
                        case 1:
                            ly_warm_body_per.setText(value);
                            break;
                        case 2:
                            ly_brunning_per.setText(value);
                            break;
                        case 3:
                            ly_aerobic_per.setText(value);
                            break;
                        case 4:
                            ly_anaerobic_per.setText(value);
                            break;
                        case 5:
                            ly_limit_per.setText(value);
                            break;
                    }
                }

                // populatePieChart sorts this same list in place, so the model's list changes
                // order after this call.
                populatePieChart(list);
            }
        });

        // 配速
        rideModel.getSpeeds().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List list) {
                // Also type 0, so every speed value must parse as an int for the axis range.
                if (rideModel.getDuration().getValue() != null && list.size() > 0) {
                    populateLineChart(
                            speedChart,
                            list,
                            Integer.parseInt(rideModel.getDuration().getValue()),
                            ContextCompat.getDrawable(getContext(), R.drawable.shape_fill_rope_skip_speed),
                            getResources().getColor(R.color.sport_record_detail_line_pacing_color),
                            0);
                }
            }
        });

        // 轨迹
        rideModel.getLocations().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List list) {
                // A route needs at least two points. With a null list, an empty list or a single
                // point, nothing is drawn, but the map container is still revealed below.
                if (list != null && list.size() > 1) {
                    drawRouteLine(list);
                    addStartEndMarkers((GeoPoint) list.get(0), (GeoPoint) list.get(list.size() - 1));

                    // Runs after drawRouteLine has fitted the bounds. When the greatest distance
                    // is above 0 and at most 100, zoom level 19 replaces the fitted zoom, so a
                    // very short route is not shown at the fitted zoom. A span of exactly 0 keeps
                    // the fitted zoom.
                    double spanInMeter = Sport2Utils.calculateMaxDistance(list);
                    if (spanInMeter > 0 && spanInMeter <= 100) {
                        map.setZoomLevel(19, 500);
                    }
                }
                mapContainer.setVisibility(View.VISIBLE);
            }
        });

        // 海拔
        rideModel.getAltitudes().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List list) {
                // Type 1 uses the float min/max path, which adds headroom above the highest
                // altitude when the range is wide.
                if (rideModel.getDuration().getValue() != null && list != null && list.size() > 0) {
                    populateLineChart(
                            altitudeChart,
                            list,
                            Integer.parseInt(rideModel.getDuration().getValue()),
                            ContextCompat.getDrawable(getContext(), R.drawable.shape_fill_altitude),
                            getResources().getColor(R.color.sport_record_detail_line_altitude_color),
                            1);
                }
            }
        });
    }

    /**
     * populateLineChart repeats these same calls before each fill, so a style change made here
     * alone is overwritten when data is drawn. setDrawGridBackground is set twice, and the later
     * false is the value that holds.
     */
    private void styleLineChart(LineChart lineChart) {
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.getDescription().g(false);
        lineChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        lineChart.setTouchEnabled(false);
        lineChart.setDrawGridBackground(true);
        lineChart.setPinchZoom(true);
        YAxis leftAxis2 = lineChart.getAxisRight();
        leftAxis2.g(false);
        lineChart.getLegend().g(false);
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.setDrawGridBackground(false);
        lineChart.setExtraBottomOffset(16.0f);
        lineChart.setExtraRightOffset(20.0f);
    }

    private void initMap() {
        // The stored "change_map" value picks the provider: 1, which is also the default when the
        // value is unset, selects the first constant, and any other value selects the second.
        mapProvider = app.getIntValue("change_map", 1) == 1 ? MapConstant.MapProvider.AMAP : MapConstant.MapProvider.BDMAP;

        //初始化提供者
        MapManager.getInstance().init(getContext(), null, mapProvider);
        //获取MapView
        mapView = MapManager.getInstance().getMapView(mapProvider);
        //创建View
        View view1 = mapView.createView(getContext());
        //添加到页面
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        // The map view fills mapContainer, which initViews has already made invisible.
        mapContainer.addView(view1, lp);
        //设置View创建的监听
        mapView.setListener(new ViewHolderFactory.ViewListener() {
            @Override
            public void onViewEvent(MapController map0) {
                map = map0;
                map.initMap(getContext());
                setupMapListeners();

                //获取骑行详细信息数据
                rideModel.loadRecordDetail(getActivity(), app, watchData.getEid(), recordId);
            }
        });
    }

    /**
     * Sets the map controller to disabled and installs click handlers that do nothing. The marker
     * handler returns false for every tag.
     */
    private void setupMapListeners() {

        map.setEnabled(false);

        //设置地图事件监听
        map.setOnMapClickListener(new MapController.MapClickListener() {
            @Override
            public void onMapClick(GeoPoint latLng) {

            }
        });

        //Marker点击事件
        map.setOnMarkerClickListener(new MapController.MarkerClickListener() {
            @Override
            public boolean onMarkerClick(String markerTag) {
                return false;
            }
        });
    }

    /**
     * Builds one polyline from all route points with width 24 and the route color, adds it, and
     * then fits the view to the same points. The locations observer may zoom further afterwards.
     */
    private void drawRouteLine(List points) {
        ListConfigBuilder listConfig = new ListConfigBuilder(getContext())
                .setItems(points)
                .setScale(24.0f)
                .setType(getResources().getColor(R.color.sport_record_detail_map_line_color));
        map.addPolyline(listConfig);
        map.fitBounds(points, 500);
    }

    /**
     * Start and end bitmaps are decoded anew on each call, and both builders are handed to the
     * controller through getTitle.
     */
    private void addStartEndMarkers(GeoPoint startPoint, GeoPoint endPoint) {
        ImageLoadBuilder start = new ImageLoadBuilder(getContext())
                .setImage(BitmapFactory.decodeResource(getResources(), R.drawable.sport_trace_start))
                .setPosition(startPoint);
        ImageLoadBuilder end = new ImageLoadBuilder(getContext())
                .setImage(BitmapFactory.decodeResource(getResources(), R.drawable.sport_trace_end))
                .setPosition(endPoint);

        map.getTitle(getContext(), start);
        map.getTitle(getContext(), end);
    }

    /**
     * Rebuilds one line chart from a list of date/value items. Each item's index becomes its x
     * value, and the item's string value, parsed as a float, becomes y. type picks the y-range
     * rule: 0 for integer data with an exact range, anything else for float data with optional
     * headroom. dura is the total in seconds, used only for the end label of the time axis.
     */
    private void populateLineChart(LineChart lineChart, List data, int dura, Drawable drawable, int color, int type) {
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.getDescription().g(false);
        lineChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        lineChart.setTouchEnabled(false);
        lineChart.setDrawGridBackground(true);
        lineChart.setPinchZoom(true);
        YAxis leftAxisHR = lineChart.getAxisRight();
        leftAxisHR.g(false);
        lineChart.getLegend().g(false);
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.setDrawGridBackground(false);
        lineChart.setExtraBottomOffset(16.0f);
        lineChart.setExtraRightOffset(20.0f);

        LogUtil.e("dbg data size = " + data.size());
        XAxis xAxisHR = lineChart.getXAxis();
        xAxisHR.c0(XAxis.XAxisPosition.BOTTOM);
        xAxisHR.O(false);
        xAxisHR.M(0f);
        xAxisHR.L(data.size());
        xAxisHR.U(5, true);
        xAxisHR.b0(true);
        xAxisHR.i(12f);
        xAxisHR.h(getResources().getColor(R.color.cdb_word_book_title_2));
        xAxisHR.J(getResources().getColor(R.color.transparent));
        // m is one fifth of the point count, rounded down. With fewer than 5 points m is 0, and
        // only x equal to or above the size gets the end label.
        int m = data.size() / 5;
        xAxisHR.X(new AxisValueFormatter() {
            @Override
            public String b(float value, AxisBase axis) {
                LogUtil.e("dbg xAxis value=" + value);
                if (value == 0.0f)
                    return "00:00";
                else if (value == data.size() || value > (data.size() - m)) {
                    int mm = dura / 60;
                    int ss = dura % 60;
                    String mStr = (mm < 10) ? "0" + String.valueOf(mm) : String.valueOf(mm);
                    String sStr = (ss < 10) ? "0" + String.valueOf(ss) : String.valueOf(ss);
                    String timeStr = mStr + ":" + sStr;
                    return timeStr;
                } else {
                    return "";
                }
            }
        });
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.l(10f, 10f, 0f);
        // Type 0 sets the axis exactly to the integer min and max. put boxed the ints, so the
        // casts unbox them; the float path relies on Float values in the same way.
        if (type == 0) {
            JSONObject jsonObject = getIntMinMax(data);
            int max = (int) jsonObject.get("max");
            int min = (int) jsonObject.get("min");
            leftAxis.L(max);
            leftAxis.M(min);
            leftAxis.i(12f);
            leftAxis.U(6, true);
            leftAxis.h(getResources().getColor(R.color.cdb_word_book_title_2));
        } else {
            JSONObject jsonObject = getFloatMinMax(data);
            float max = (float) jsonObject.get("max");
            float min = (float) jsonObject.get("min");
            // Float data gets 2 units of headroom when the spread exceeds 4. For example, min 10.5
            // and max 16 (spread 5.5) give a top of 18, while min 10 and max 12 keep a top of 12.
            if (max - min > 4) {
                leftAxis.L(max + 2);
            } else {
                leftAxis.L(max);
            }
            leftAxis.M(min);
            leftAxis.T(5);
            leftAxis.i(12f);
            leftAxis.h(getResources().getColor(R.color.cdb_word_book_title_2));
        }

        ArrayList<Entry> values = new ArrayList<>();
        LogUtil.e("data size = " + data.size());
        // Float.parseFloat throws on a value that is not numeric, which stops the whole chart
        // update.
        for (int i = 0; i < data.size(); i++) {
            float val = Float.parseFloat(((DateValue) data.get(i)).getValue());
            values.add(new Entry(i, val));
        }

        // When the chart already has a data set, only its entries are replaced and change
        // notifications are sent. The color and drawable arguments take effect only on the first
        // fill, in the branch below.
        if (lineChart.getData() != null && lineChart.getData().f() > 0) {
            LineDataSet set1 = (LineDataSet) lineChart.getData().e(0);
            set1.X0(values);
            set1.K0();
            lineChart.getData().s();
            lineChart.w();
        } else {
            // create a dataset
            LineDataSet set1 = new LineDataSet(values, "");
            // First fill: one data set on the left axis, drawn in the given color with the given
            // fill drawable.
            set1.M0(YAxis.AxisDependency.LEFT);
            set1.t(false);
            set1.i(false);
            set1.N0(color);
            set1.A0(true);
            set1.d1(drawable);
            set1.k1(false);
            set1.l1(false);
            set1.e1(1f);
            set1.Q0(1f);
            // create a data object with the data sets
            LineData data2 = new LineData(set1);
            lineChart.setData(data2);
        }
        lineChart.invalidate();
    }

    /**
     * Redraws the zone pie from the model's zone list. Percent values are used, the center shows a
     * fixed caption, and labels on the slices are turned off.
     */
    private void populatePieChart(List list) {
        heartRatePieChart.setBackgroundColor(Color.WHITE);
        heartRatePieChart.setUsePercentValues(true);
        heartRatePieChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        heartRatePieChart.getDescription().g(false);
        heartRatePieChart.setExtraOffsets(5, 10, 5, 5);
        heartRatePieChart.setDragDecelerationFrictionCoef(0.95f);
        heartRatePieChart.setDrawHoleEnabled(true);
        heartRatePieChart.setDrawCenterText(true);
        heartRatePieChart.setCenterText(getString(R.string.sport_record_detail_heartrate_pie_center));
        heartRatePieChart.setCenterTextSize(10f);
        heartRatePieChart.setRotationEnabled(true);
        heartRatePieChart.getLegend().g(false);
        heartRatePieChart.setDrawEntryLabels(false);
        // Sorts the observed list in place, ascending by zone, so slices come out in zone order;
        // each takes its zone's color from the six added below.
        Collections.sort(list, heartRateZoneComparator);
        // Only zones 0 to 5 become slices, each with a short tag. An entry with any other zone
        // number is dropped here, and again by the color loop below, so slices and colors stay
        // aligned.
        ArrayList<PieEntry> entries = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (((HeartRateZoneData) list.get(i)).getZone() == 0) {
                entries.add(new PieEntry(((HeartRateZoneData) list.get(i)).getPercent(), "com"));
            } else if (((HeartRateZoneData) list.get(i)).getZone() == 1) {
                entries.add(new PieEntry(((HeartRateZoneData) list.get(i)).getPercent(), "hot"));
            } else if (((HeartRateZoneData) list.get(i)).getZone() == 2) {
                entries.add(new PieEntry(((HeartRateZoneData) list.get(i)).getPercent(), "fat"));
            } else if (((HeartRateZoneData) list.get(i)).getZone() == 3) {
                entries.add(new PieEntry(((HeartRateZoneData) list.get(i)).getPercent(), "aer"));
            } else if (((HeartRateZoneData) list.get(i)).getZone() == 4) {
                entries.add(new PieEntry(((HeartRateZoneData) list.get(i)).getPercent(), "atp"));
            } else if (((HeartRateZoneData) list.get(i)).getZone() == 5) {
                entries.add(new PieEntry(((HeartRateZoneData) list.get(i)).getPercent(), "lim"));
            }
        }

        PieDataSet dataSet = new PieDataSet(entries, "Election Results");
        dataSet.i(false);
        dataSet.b1(3f);
        dataSet.R0(new MarkerOffset(0, 40f));
        dataSet.a1(5f);
        // Six colors, whose list index is the zone number (0 to 5).
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_light_green));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_blue));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_green));
        colors.add(getResources().getColor(R.color.sport_record_evaluate_yellow));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_orange));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_red));
        // Each slice takes the color of its own zone, so a missing zone does not shift the later
        // slices onto other zones' colors.
        ArrayList<Integer> sliceColors = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            int zone = ((HeartRateZoneData) list.get(i)).getZone();
            // Uses the same 0 to 5 range as the entry loop, so the colors match slice for slice.
            // For example, zones [0, 2, 3] take colors 0, 2 and 3.
            if (zone >= 0 && zone < colors.size()) {
                sliceColors.add(colors.get(zone));
            }
        }
        dataSet.O0(sliceColors);

        // The values are shown through a percent formatter.
        PieChartData data = new PieChartData(dataSet);
        data.u(new PercentValueFormatter());
        data.t(false);

        heartRatePieChart.setData(data);
        // Called after setData and before invalidate, with null as its argument.
        heartRatePieChart.q(null);
        heartRatePieChart.invalidate();
    }

    /**
     * Leaves the "--" placeholder unchanged. Anything else is parsed as a double and printed with
     * exactly two decimals: "12.3" becomes "12.30", "7" becomes "7.00", "0.456" becomes "0.46".
     * The decimal separator follows the default locale. Non-numeric text throws. A null value also
     * throws, which is why callers check for null first.
     */
    private String formatTwoDecimals(String value) {
        if (value.equals("--")) {
            return value;
        } else {
            double v = Double.parseDouble(value);
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            return decimalFormat.format(v);
        }
    }

    /**
     * Requires a non-empty list, which callers ensure with their size check; an empty list throws
     * on get(0). The scan starts from the first value and compares the rest to it. For example,
     * values 3.5, 1.2 and 4.0 give max 4.0 and min 1.2. Both results are returned in a map under
     * the keys "max" and "min".
     */
    private JSONObject getFloatMinMax(List list) {
        float max = Float.parseFloat(((DateValue) list.get(0)).getValue());
        float min = Float.parseFloat(((DateValue) list.get(0)).getValue());
        int i = 1;
        while (i < list.size()) {
            float v = Float.parseFloat(((DateValue) list.get(i)).getValue());
            if (v >= max) {
                max = v;
            }
            if (v <= min) {
                min = v;
            }
            i++;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("max", max);
        jsonObject.put("min", min);
        return jsonObject;
    }

    /**
     * Same scan as getFloatMinMax, but every value must parse as an int, so "72.5" throws. put
     * boxes both results as Integer, which the type-0 caller unboxes.
     */
    private JSONObject getIntMinMax(List list) {
        int max = Integer.parseInt(((DateValue) list.get(0)).getValue());
        int min = Integer.parseInt(((DateValue) list.get(0)).getValue());
        int i = 1;
        while (i < list.size()) {
            int v = Integer.parseInt(((DateValue) list.get(i)).getValue());
            if (v >= max) {
                max = v;
            }
            if (v <= min) {
                min = v;
            }
            i++;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("max", max);
        jsonObject.put("min", min);
        return jsonObject;
    }
}
