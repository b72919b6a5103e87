/*
 * Shows the detail page of one run-test sport record: a summary of text values, five line charts,
 * a heart-rate zone pie and the route on an embedded map. onCreate reads the record id and the
 * focused watch. onCreateView binds the charts, binds the views and registers one LiveData
 * observer per value, then embeds the map. Data is requested from the view model only after the
 * map view reports its controller, so the location observer can use `map` once data arrives. Each
 * observer writes one value into its views or redraws one chart. The line charts also read the
 * duration LiveData at draw time and use it to label the end of the time axis.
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
import com.welderex.wear.AxisBase;
import com.welderex.wear.AxisValueFormatter;
import com.welderex.wear.DateValue;
import com.welderex.wear.DurationFormatter;
import com.welderex.wear.GeoPoint;
import com.welderex.wear.HeartRateZoneData;
import com.welderex.wear.ImageLoadBuilder;
import com.welderex.wear.LineData;
import com.welderex.wear.ListConfigBuilder;
import com.welderex.wear.MapController;
import com.welderex.wear.MapManager;
import com.welderex.wear.MarkerOffset;
import com.welderex.wear.PercentValueFormatter;
import com.welderex.wear.PieChartData;
import com.welderex.wear.ViewHolderFactory;
import com.bralalor.client.R;
import com.evdevan.mapadapter.MapConstant;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.sportsV3.viewmodels.SportRecordDetailRunTestModel;
import com.evdevan.xun.sportsV3.views.ScrollViewMapContainer;
import com.evdevan.xun.sportsV3.views.SportRecordDataView;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.Sport2Utils;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minidev.json.JSONObject;

public class RunTestFragment extends Fragment {

    /**
     * Record to display, read from the "id" argument; it stays 0 when the fragment has no
     * arguments and is passed as is to requestData.
     */
    private int recordId;
    private SportRecordDetailRunTestModel viewModel;

    /**
     * Application instance; it supplies the current user, the "change_map" preference and the
     * device config checked in bindViews.
     */
    private BralalorApp app;
    /**
     * Focused watch of the current user; its eid goes into the data request and its device type,
     * version and serial pick the device config.
     */
    private WatchData watchData;

    /**
     * Null until the map view's listener fires in initMap; setupMapListeners, the route and marker
     * drawing, and the zoom step all use it after that point.
     */
    private MapController map;
    private MapConstant.MapProvider mapProvider;
    /**
     * Found in bindViews and kept invisible until the location observer fires; initMap adds the
     * provider's map view into it, so bindViews must run first.
     */
    private ScrollViewMapContainer mapContainer;//地图视图
    private ViewHolderFactory mapView;

    private LineChart pacingChart;

    private LineChart heartRateChart;
    private LineChart cadenceChart;
    private LineChart strideChart;
    private LineChart altitudeChart;
    private PieChart heartRatePieChart;

    /**
     * Orders zones by ascending zone number, e.g. zone 3 before zone 5 because 3 - 5 is negative;
     * drawHeartRatePie uses it to sort the zone list before building slices.
     */
    private Comparator zoneComparator = new Comparator<HeartRateZoneData>() {
        @Override
        public int compare(HeartRateZoneData o1, HeartRateZoneData o2) {
            return o1.getZone() - o2.getZone();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The arguments and the application context are read here, while the fragment is attached,
        // so recordId and watchData are set before any view or observer exists.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            recordId = getArguments().getInt("id");
        }
        app = (BralalorApp) getContext().getApplicationContext();
        watchData = app.getCurUser().getFocusWatch();
        // ViewModelProvider(this) scopes the model to this fragment, so its LiveData values
        // outlive a view re-creation and are delivered again to the new observers.
        viewModel = new ViewModelProvider(this).get(SportRecordDetailRunTestModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the three calls matters: charts must be bound before observers that draw
        // into them are registered, and bindViews sets mapContainer, which initMap then fills.
        View v = inflater.inflate(R.layout.fragment_run_test, container, false);
        bindCharts(v);
        bindViews(v);
        initMap();
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void bindCharts(View v) {
        // Each line chart gets its base style once here; drawLineChart and drawPacingChart apply
        // the same style again before every draw.
        heartRateChart = v.findViewById(R.id.chart_heart_rate);
        styleLineChart(heartRateChart);
        pacingChart = v.findViewById(R.id.chart_pacing);
        styleLineChart(pacingChart);
        cadenceChart = v.findViewById(R.id.chart_cadence);
        styleLineChart(cadenceChart);
        strideChart = v.findViewById(R.id.chart_stride);
        styleLineChart(strideChart);
        altitudeChart = v.findViewById(R.id.chart_altitude);
        styleLineChart(altitudeChart);

        heartRatePieChart = v.findViewById(R.id.chart_pie_heart_rate);
        stylePieChart();
    }

    private void initMap() {
        // The "change_map" preference picks the map provider: 1, which is also the default,
        // selects the first provider and any other stored value selects the second.
        int index = app.getIntValue("change_map", 1);
        mapProvider = index == 1 ? MapConstant.MapProvider.AMAP : MapConstant.MapProvider.BDMAP;
        // The manager is initialised for the chosen provider before its map view is requested, and
        // that view builds the map content from the fragment's context.
        MapManager.getInstance().init(getContext(), null, mapProvider);
        mapView = MapManager.getInstance().getMapView(mapProvider);
        View mapContent = mapView.createView(getContext());
        //将地图页面添加进布局里面
        ConstraintLayout.LayoutParams mapLayoutParamsLinear = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        // The map content fills the whole container, since both dimensions are MATCH_PARENT.
        mapContainer.addView(mapContent, mapLayoutParamsLinear);

        mapView.setListener(new ViewHolderFactory.ViewListener() {
            @Override
            public void onViewEvent(MapController mapController) {
                // The controller is stored, initialised and given its listeners before the data
                // request goes out. Any location update therefore finds `map` set; if this
                // callback never fires, no record data is requested at all.
                map = mapController;
                map.initMap(getContext());
                setupMapListeners();
                viewModel.requestData(getActivity(), app, watchData.getEid(), recordId);
            }
        });
    }

    private void setupMapListeners() {
        // The map is turned off for input and given handlers that do nothing: the map click
        // ignores its point and the marker click returns false.
        map.setEnabled(false);

        map.setOnMapClickListener(new MapController.MapClickListener() {
            @Override
            public void onMapClick(GeoPoint data) {
            }
        });
        map.setOnMarkerClickListener(new MapController.MarkerClickListener() {
            @Override
            public boolean onMarkerClick(String data) {
                return false;
            }
        });
    }

    private void bindViews(View v) {
        // All views are local and captured by the observers below, so each observer updates the
        // views of the layout that was inflated in this onCreateView call.
        TextView tvScore = v.findViewById(R.id.tv_score);
        TextView tvDate = v.findViewById(R.id.tv_start_time);
        SportRecordDataView svDis = v.findViewById(R.id.sv_distance);
        SportRecordDataView svPacAvg = v.findViewById(R.id.sv_avg_pacing);
        SportRecordDataView svFreAvg = v.findViewById(R.id.sv_avg_cadence);
        SportRecordDataView svStepAvg = v.findViewById(R.id.sv_step_count);
        SportRecordDataView svUphill = v.findViewById(R.id.sv_climb);
        SportRecordDataView svCarlory = v.findViewById(R.id.sv_calorie);
        SportRecordDataView svSpeedAvg = v.findViewById(R.id.sv_avg_speed);
        SportRecordDataView svStriAvg = v.findViewById(R.id.sv_avg_stride);
        SportRecordDataView svHitAvg = v.findViewById(R.id.sv_avg_heartrate);
        SportRecordDataView svDewhill = v.findViewById(R.id.sv_avg_decrease);
        SportRecordDataView svRate = v.findViewById(R.id.sv_rate);
        SportRecordDataView svCompRate = v.findViewById(R.id.sv_compare_last);
        SportRecordDataView svDura = v.findViewById(R.id.sv_dura);
        SportRecordDataView svHisRate = v.findViewById(R.id.sv_history_rate);

        TextView tvHitVal = v.findViewById(R.id.tv_avg_heart_rate);
        TextView tvHitMax = v.findViewById(R.id.tv_max_heart_rate);
        TextView tvPacVal = v.findViewById(R.id.tv_avg_pacing);
        TextView tvPacMax = v.findViewById(R.id.tv_max_pacing);
        TextView tvFreVal = v.findViewById(R.id.tv_avg_cadence);
        TextView tvFreMax = v.findViewById(R.id.tv_max_cadence);
        TextView tvStriVal = v.findViewById(R.id.tv_avg_stride);
        TextView tvStriMax = v.findViewById(R.id.tv_max_stride);
        TextView tvAllMin = v.findViewById(R.id.tv_low_altitude);
        TextView tvAllMax = v.findViewById(R.id.tv_high_altitude);
        TextView tvB = v.findViewById(R.id.tv_com_body_per);
        TextView tvC = v.findViewById(R.id.tv_warm_body_per);
        TextView tvD = v.findViewById(R.id.tv_burning_per);
        TextView tvE = v.findViewById(R.id.tv_aerobic_per);
        TextView tvF = v.findViewById(R.id.tv_anaerobic_per);
        TextView tvG = v.findViewById(R.id.tv_limit_per);
        mapContainer = v.findViewById(R.id.ly_map_content);
        // Hidden until location data arrives, so an empty map is not shown while the record loads.
        mapContainer.setVisibility(View.INVISIBLE);

        ConstraintLayout hitLayout = v.findViewById(R.id.ly_heart_rate);
        ConstraintLayout pacLayout = v.findViewById(R.id.ly_pacing);
        ConstraintLayout freLayout = v.findViewById(R.id.ly_cadence);
        ConstraintLayout striLayout = v.findViewById(R.id.ly_stride);
        ConstraintLayout allLayout = v.findViewById(R.id.ly_altitude);

        // The device config for this watch decides whether the average heart-rate value and the
        // heart-rate chart section are shown. When the switch is true both are GONE, but their
        // observers still write into the hidden views.
        if(app.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn()).getSwitch_health_v2_heartrate()){
            svHitAvg.setVisibility(View.GONE);
            hitLayout.setVisibility(View.GONE);
        } else {
            svHitAvg.setVisibility(View.VISIBLE);
            hitLayout.setVisibility(View.VISIBLE);
        }

        // Most observers below skip null values, leaving the view's previous text in place.
        viewModel.getTestScore().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    tvScore.setText(s);
                }
            }
        });
        viewModel.getDuration().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    // The duration arrives as a string of whole seconds; a non-numeric value makes
                    // parseInt throw NumberFormatException inside the observer.
                    int value = Integer.parseInt(s);
                    final String str = DurationFormatter.format(value);
                    svDura.setTv_value(str);
                }
            }
        });
        viewModel.getStartTime().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    tvDate.setText(TimeUtil.getyearCal(getContext(), s));
                }
            }
        });

        viewModel.getDistance().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    svDis.setTv_value(s);
                }
            }
        });
        viewModel.getAvgVelocity().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    // Average pacing is written twice: into the summary value and into the pacing
                    // chart header.
                    svPacAvg.setTv_value(s);
                    tvPacVal.setText(s);
                }
            }
        });
        viewModel.getAvgFrequency().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    svFreAvg.setTv_value(s);
                    tvFreVal.setText(s);
                }
            }
        });
        viewModel.getStep().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    svStepAvg.setTv_value(s);
                }
            }
        });
        viewModel.getAltitudeRise().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    svUphill.setTv_value(s);
                }
            }
        });
        viewModel.getCalorie().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    svCarlory.setTv_value(s);
                }
            }
        });
        viewModel.getAvgSpeed().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    svSpeedAvg.setTv_value(s);
                }
            }
        });
        viewModel.getAvgStride().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    svStriAvg.setTv_value(s);
                    tvStriVal.setText(s);
                }
            }
        });
        viewModel.getAvgHeartRate().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    svHitAvg.setTv_value(s);
                    tvHitVal.setText(s);
                }
            }
        });
        viewModel.getAltitudeDecline().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    svDewhill.setTv_value(s);
                }
            }
        });
        viewModel.getMaxHeartRate().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    tvHitMax.setText(s);
                }
            }
        });
        viewModel.getMaxVelocity().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    tvPacMax.setText(s);
                }
            }
        });
        viewModel.getMaxFrequency().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    tvFreMax.setText(s);
                }
            }
        });
        viewModel.getMaxStride().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    tvStriMax.setText(s);
                }
            }
        });
        viewModel.getMinAltitude().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    tvAllMin.setText(s);
                }
            }
        });
        viewModel.getMaxAltitude().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    tvAllMax.setText(s);
                }
            }
        });
        // Unlike its neighbours, this observer has no null check and passes the grade to
        // setTv_value as it is.
        viewModel.getTestGrade().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                svRate.setTv_value(s);
            }
        });
        viewModel.getScoreDiff().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    svCompRate.setTv_value(s);
                }
            }
        });
        viewModel.getMaxScore().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    svHisRate.setTv_value(s);
                }
            }
        });
        // Zones are rendered twice: once as text per zone here, then as pie slices in
        // drawHeartRatePie, which sorts this same list in place. The list is the object held by
        // the LiveData.
        viewModel.getHeartIntervals().observe(getViewLifecycleOwner(), new Observer<List<HeartRateZoneData>>() {
            @Override
            public void onChanged(List<HeartRateZoneData> zones) {
                for (int i = 0; i < zones.size(); i++) {
                    HeartRateZoneData zone = zones.get(i);
                    // Converts seconds to minutes as a float, so a sub-minute zone can be told
                    // apart from an empty one.
                    float minuteF = zone.getDuration() / 60.0f;
                    // Below one minute shows "less than" plus 1, otherwise whole minutes
                    // truncated: 45 s gives 0.75 and the less-than text, 0 s gives "0", and 150 s
                    // gives 2.5 and then "2".
                    String minute = minuteF < 1.0f && minuteF > 0 ? getString(R.string.less_than) + "1" : String.valueOf((int) minuteF);
                    String percent = String.valueOf(zone.getPercent()) + "%";
                    String minuteStr = getString(R.string.sport_record_detail_heartrate_pie_sign, minute, percent);

                    // Zone numbers 0 to 5 each own one percent label; any other zone number
                    // updates no text but still reaches the pie, which skips it too.
                    switch (zone.getZone()) {
                        case 0:
                            tvB.setText(minuteStr);
                            break;
                        case 1:
                            tvC.setText(minuteStr);
                            break;
                        case 2:
                            tvD.setText(minuteStr);
                            break;
                        case 3:
                            tvE.setText(minuteStr);
                            break;
                        case 4:
                            tvF.setText(minuteStr);
                            break;
                        case 5:
                            tvG.setText(minuteStr);
                            break;
                    }
                }
                drawHeartRatePie(zones);
            }
        });
        viewModel.getHeartRates().observe(getViewLifecycleOwner(), new Observer<List<DateValue>>() {
            @Override
            public void onChanged(List<DateValue> heartRates) {
                // A series is drawn only when the duration is already known and the list is
                // non-empty. The duration is read at this moment, so a series delivered before the
                // duration leaves its chart undrawn until the series changes again.
                if (viewModel.getDuration().getValue() != null && heartRates.size() > 0) {
                    drawLineChart(heartRateChart, heartRates, Integer.parseInt(viewModel.getDuration().getValue()), ContextCompat.getDrawable(getContext(), R.drawable.shape_fill_heart_rate), getResources().getColor(R.color.sport_record_detail_line_heart_color));
                }
            }
        });
        viewModel.getVelocities().observe(getViewLifecycleOwner(), new Observer<List<DateValue>>() {
            @Override
            public void onChanged(List<DateValue> velocities) {
                if (viewModel.getDuration().getValue() != null && velocities.size() > 0) {
                    // Pacing uses its own draw method because its y axis labels are formatted as
                    // minutes and seconds instead of raw numbers.
                    drawPacingChart(velocities, Integer.parseInt(viewModel.getDuration().getValue()));
                }
            }
        });
        viewModel.getFrequencies().observe(getViewLifecycleOwner(), new Observer<List<DateValue>>() {
            @Override
            public void onChanged(List<DateValue> frequencies) {
                if (viewModel.getDuration().getValue() != null && frequencies.size() > 0) {
                    drawLineChart(cadenceChart, frequencies, Integer.parseInt(viewModel.getDuration().getValue()), ContextCompat.getDrawable(getContext(), R.drawable.shape_fill_frequncy), getResources().getColor(R.color.sport_record_detail_line_frequncy_color));
                }
            }
        });
        viewModel.getStrides().observe(getViewLifecycleOwner(), new Observer<List<DateValue>>() {
            @Override
            public void onChanged(List<DateValue> strides) {
                if (viewModel.getDuration().getValue() != null && strides.size() > 0) {
                    drawLineChart(strideChart, strides, Integer.parseInt(viewModel.getDuration().getValue()), ContextCompat.getDrawable(getContext(), R.drawable.shape_fill_stride), getResources().getColor(R.color.sport_record_detail_line_stride_color));
                }
            }
        });
        viewModel.getAltitudes().observe(getViewLifecycleOwner(), new Observer<List<DateValue>>() {
            @Override
            public void onChanged(List<DateValue> altitudes) {
                if (viewModel.getDuration().getValue() != null && altitudes.size() > 0) {
                    drawLineChart(altitudeChart, altitudes, Integer.parseInt(viewModel.getDuration().getValue()), ContextCompat.getDrawable(getContext(), R.drawable.shape_fill_altitude), getResources().getColor(R.color.sport_record_detail_line_altitude_color));
                }
            }
        });

        viewModel.getLocations().observe(getViewLifecycleOwner(), new Observer<List<GeoPoint>>() {
            @Override
            public void onChanged(List<GeoPoint> locations) {
                // A route needs at least two points; the first and last points become the start
                // and end markers. `map` is set here because requestData is only called from the
                // map-ready callback.
                if (locations != null && locations.size() > 1) {
                    drawRoute(locations);
                    drawStartEndMarkers(locations.get(0), locations.get(locations.size() - 1));
                    //放缩地图层级
                    double dis = Sport2Utils.calculateMaxDistance(locations);
                    // Only tracks whose spread is above 0 and at most 100 get zoom level 19. Since
                    // drawRoute already fitted the bounds, this overrides the fit for very small
                    // tracks; a spread of 0 keeps the fitted view.
                    if (dis > 0 && dis <= 100) {
                        map.setZoomLevel(19f, 500);
                    }
                }
                // The container becomes visible whenever the location list changes, even with
                // fewer than two points, in which case the map shows without a route.
                mapContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds one image marker for each end of the route from drawable resources and hands both to
     * the map controller.
     */
    private void drawStartEndMarkers(GeoPoint start, GeoPoint end) {
        ImageLoadBuilder sb = new ImageLoadBuilder(getContext()).setImage(BitmapFactory.decodeResource(getResources(), R.drawable.sport_trace_start)).setPosition(start);
        ImageLoadBuilder eb = new ImageLoadBuilder(getContext()).setImage(BitmapFactory.decodeResource(getResources(), R.drawable.sport_trace_end)).setPosition(end);

        map.getTitle(getContext(), sb);
        map.getTitle(getContext(), eb);
    }

    /**
     * Draws the whole point list as one polyline in the map line color, then fits the camera to
     * the same points.
     */
    private void drawRoute(List<GeoPoint> routes) {
        ListConfigBuilder ic = new ListConfigBuilder(getContext()).setItems(routes).setScale(24f).setType(getResources().getColor(R.color.sport_record_detail_map_line_color));
        map.addPolyline(ic);
        map.fitBounds(routes, 500);
    }

    /**
     * Scans the series once for its extremes, parsing each value as an int, and returns them under
     * "max" and "min" as Integer. For example "80", "95", "72" gives max 95 and min 72. The list
     * must be non-empty (get(0) would throw), which the observers ensure by checking the size
     * first.
     */
    private JSONObject heartRateRange(List<DateValue> values) {
        int max = Integer.parseInt(values.get(0).getValue());
        int min = Integer.parseInt(values.get(0).getValue());
        for (int i = 1; i < values.size(); i++) {
            int x = Integer.parseInt(values.get(i).getValue());
            // Ties also replace the current extreme, which leaves the result unchanged since the
            // values are equal.
            if (x >= max) {
                max = x;
            }
            if (x <= min) {
                min = x;
            }
        }
        JSONObject o = new JSONObject();
        o.put("max",max);
        o.put("min",min);
        return o;
    }

    /**
     * Same single-pass min/max scan as heartRateRange, used for the pacing series; a one-element
     * list returns that value as both max and min.
     */
    private JSONObject pacingRange(List<DateValue> values) {
        int max = Integer.parseInt(values.get(0).getValue());
        int min = Integer.parseInt(values.get(0).getValue());
        for (int i = 1; i < values.size(); i++) {
            int x = Integer.parseInt(values.get(i).getValue());
            if (x >= max) {
                max = x;
            }
            if (x <= min) {
                min = x;
            }
        }
        JSONObject o = new JSONObject();
        o.put("max",max);
        o.put("min",min);
        return o;
    }

    /**
     * Applies the shared line-chart look: white background, the no-data text and touch turned off.
     * Some settings are set twice, and the later call wins, so grid background ends up false. It
     * also sets an extra bottom offset of 16 and a right offset of 20 to leave room for the axis
     * labels.
     */
    private void styleLineChart(LineChart chart) {
        chart.setBackgroundColor(Color.WHITE);
        chart.getDescription().g(false);
        chart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(true);
        chart.setPinchZoom(true);
        chart.getAxisRight().g(false);

        //隐藏图例线
        chart.getLegend().g(false);


        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.setExtraBottomOffset(16f);
        chart.getLegend().g(false);
        chart.setExtraRightOffset(20f);
    }

    /**
     * Redraws one chart with a series in which each point's index is its x value and its parsed
     * integer is its y value. The x axis spans 0 to the point count and labels only the start and
     * the end. The y axis spans the series' own min to max. The first draw builds a data set with
     * the given line color and fill; later draws replace the entries of the existing set.
     */
    private void drawLineChart(LineChart chart, List<DateValue> values, int duration, Drawable fillDrawable, int colorHsv) {
        styleLineChart(chart);

        XAxis xAxis = chart.getXAxis();
        xAxis.c0(XAxis.XAxisPosition.BOTTOM);
        xAxis.O(false);
        xAxis.M(0f);
        xAxis.L(values.size());
        xAxis.U(5, true);
        // The right-most fifth of the axis counts as the end, so any label position there shows
        // the total duration. With 100 points x is 20, and positions above 80 or equal to 100 get
        // the end label.
        final int x = values.size() / 5;
        xAxis.i(12f);
        xAxis.h(getResources().getColor(R.color.cdb_word_book_title_2));
        xAxis.J(getResources().getColor(R.color.transparent));
        xAxis.X(new AxisValueFormatter() {
            @Override
            public String b(float value, AxisBase axis) {
                LogUtil.e("xAxis value=" + value);
                // Labels at 0 read "00:00"; labels in between return an empty string, so only the
                // two ends are labelled.
                if (value == 0) {
                    return "00:00";
                } else if (value == values.size() || value > values.size() - x) {
                    // Total seconds become zero-padded mm:ss with minutes not capped: 754 gives
                    // "12:34", 65 gives "01:05" and 3725 gives "62:05".
                    int minute = duration / 60;
                    int second = duration % 60;
                    String res = "";
                    if (minute < 10) {
                        res = "0" + String.valueOf(minute);
                    } else {
                        res = String.valueOf(minute);
                    }
                    res = res + ":";
                    if (second < 10) {
                        res = res + "0" + String.valueOf(second);
                    } else {
                        res = res + String.valueOf(second);
                    }
                    return res;
                }
                return "";
            }
        });

        YAxis yAxis = chart.getAxisLeft();
        yAxis.l(10f, 10f, 0f);

        // The generic min/max scan is used for every series drawn here, not only heart rate, so
        // each y axis fits its own data exactly.
        JSONObject o = heartRateRange(values);
        int max = (Integer) o.get("max");
        int min = (Integer) o.get("min");
        yAxis.L(max);
        yAxis.M(min);
        yAxis.i(12f);
        yAxis.U(6, true);
        yAxis.h(getResources().getColor(R.color.cdb_word_book_title_2));


        // Every value is parsed again while building entries; a non-integer string throws here
        // just as it would in the range scan.
        ArrayList<Entry> yVals = new ArrayList<>();
        LogUtil.e("data size = " + values.size());
        for (int i = 0; i < values.size(); i++) {
            int x1 = Integer.parseInt(values.get(i).getValue());
            yVals.add(new Entry(i, x1));
        }

        // When the chart already holds a data set, only its entries are swapped and the chart is
        // notified, which keeps the color and fill set up on the first draw.
        if (chart.getData() != null && chart.getData().f() > 0) {
            LineDataSet set1 = (LineDataSet) chart.getData().e(0);
            set1.X0(yVals);
            set1.K0();
            chart.getData().s();
            chart.w();
        } else {
            LineDataSet set1 = new LineDataSet(yVals, "");
            set1.M0(YAxis.AxisDependency.LEFT);
            set1.t(false);
            set1.i(false);
            set1.N0(colorHsv);
            set1.A0(true);
            set1.d1(fillDrawable);
            set1.k1(false);
            set1.l1(false);
            set1.e1(1f);
            set1.Q0(1f);
            LineData data = new LineData(set1);
            chart.setData(data);
        }
        chart.invalidate();
    }

    /**
     * Parses one sample as an int; the series must hold integer strings.
     */
    private int parseValue(DateValue value) {
        return Integer.parseInt(value.getValue());
    }

    /**
     * Draws the pacing series like drawLineChart, with its own fixed color and fill. The
     * difference is the y axis, whose labels treat each value as seconds and print them in
     * minute-second form through formatTime.
     */
    private void drawPacingChart(final List<DateValue> values, final int duration) {
        styleLineChart(pacingChart);

        XAxis xAxis = pacingChart.getXAxis();
        xAxis.c0(XAxis.XAxisPosition.BOTTOM);
        xAxis.O(false);
        xAxis.M(0f);
        xAxis.L(values.size());
        xAxis.U(5, true);
        // Same end-label window as in drawLineChart: the last fifth of the x range shows the total
        // duration.
        final int x = values.size() / 5;
        xAxis.i(12f);
        xAxis.h(getResources().getColor(R.color.cdb_word_book_title_2));
        xAxis.J(getResources().getColor(R.color.transparent));
        xAxis.X(new AxisValueFormatter() {
            @Override
            public String b(float value, AxisBase axis) {
                LogUtil.e("updatePacingChart X value = " + value);
                if (value == 0) {
                    return "00:00";
                } else if (value == values.size() || value > values.size() - x) {
                    int minute = duration / 60;
                    int second = duration % 60;
                    String res = "";
                    if (minute < 10) {
                        res = "0" + String.valueOf(minute);
                    } else {
                        res = String.valueOf(minute);
                    }
                    res = res + ":";
                    if (second < 10) {
                        res = res + "0" + String.valueOf(second);
                    } else {
                        res = res + String.valueOf(second);
                    }
                    return res;
                }
                return "";
            }
        });

        YAxis yAxis = pacingChart.getAxisLeft();
        yAxis.l(10f, 10f, 0f);

        // The pacing extremes become the y axis bounds, so the fastest and slowest samples sit on
        // the chart edges.
        JSONObject o = pacingRange(values);
        LogUtil.e("pacing max min = " + o.toJSONString());
        int max = (Integer) o.get("max");
        int min = (Integer) o.get("min");
        int pacRange = (max + 10 - min) / 5;
        LogUtil.e("pacing pacRange = " + pacRange);
        yAxis.L(max);
        yAxis.M(min);
        yAxis.i(12f);
        yAxis.U(6, true);
        yAxis.h(getResources().getColor(R.color.cdb_word_book_title_2));
        // Each y label is the value truncated to whole seconds and formatted, e.g. 330.0 becomes
        // 5'30".
        yAxis.X(new AxisValueFormatter() {
            @Override
            public String b(float value, AxisBase axis) {
                return formatTime((int) value);
            }
        });

        // Entries use the sample index as x, so the x axis counts samples while its end label
        // shows the total duration.
        ArrayList<Entry> yVals = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            int value1 = parseValue(values.get(i));
            LogUtil.e("pacing data=" + value1);
            yVals.add(new Entry(i, value1));
        }

        // Same reuse rule as drawLineChart: a second draw swaps the entries of the existing data
        // set.
        if (pacingChart.getData() != null && pacingChart.getData().f() > 0) {
            LineDataSet set1 = (LineDataSet) pacingChart.getData().e(0);
            set1.X0(yVals);
            set1.K0();
            pacingChart.getData().s();
            pacingChart.w();
        } else {
            LineDataSet set1 = new LineDataSet(yVals, "");
            set1.M0(YAxis.AxisDependency.LEFT);
            set1.t(false);
            set1.i(false);
            set1.N0(getResources().getColor(R.color.sport_record_detail_line_pacing_color));
            set1.A0(true);
            set1.d1(ContextCompat.getDrawable(getContext(), R.drawable.shaoe_fill_pacing));
            set1.k1(false);
            set1.l1(false);
            set1.e1(1f);
            set1.Q0(1f);
            LineData data = new LineData(set1);
            pacingChart.setData(data);
        }
        pacingChart.invalidate();
    }

    /**
     * Sets the pie's base look at bind time; drawHeartRatePie sets several of these again, along
     * with the hole and center text, whenever zone data arrives.
     */
    private void stylePieChart() {
        heartRatePieChart.setBackgroundColor(Color.WHITE);
        heartRatePieChart.getDescription().g(false);
        heartRatePieChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        heartRatePieChart.setTouchEnabled(false);

        heartRatePieChart.setBackgroundColor(Color.WHITE);
        heartRatePieChart.setExtraBottomOffset(16f);
        heartRatePieChart.getLegend().g(false);
        heartRatePieChart.setExtraRightOffset(20f);
    }

    /**
     * Builds the zone pie from percentages in zone order, with the center text and no slice
     * labels. Each slice is colored by its own zone number. Entries and colors both skip zone
     * numbers outside 0 to 5, so the two lists keep the same length and order.
     */
    private void drawHeartRatePie(List<HeartRateZoneData> zones) {
        heartRatePieChart.setBackgroundColor(Color.WHITE);
        heartRatePieChart.setUsePercentValues(true);
        heartRatePieChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        heartRatePieChart.getDescription().g(false);
        heartRatePieChart.setExtraOffsets(5.f, 10.f, 5.f, 5.f);
        heartRatePieChart.setDragDecelerationFrictionCoef(0.95f);

        heartRatePieChart.setDrawHoleEnabled(true);
        heartRatePieChart.setDrawCenterText(true);

        //添加中心提示文本
        heartRatePieChart.setCenterText(getString(R.string.sport_record_detail_heartrate_pie_center));
        heartRatePieChart.setCenterTextSize(10f);

        heartRatePieChart.setRotationEnabled(true);

        //隐藏图例线
        heartRatePieChart.getLegend().g(false);

        heartRatePieChart.setDrawEntryLabels(false);

        // Entries are put in zone order; each takes its zone's color below.
        Collections.sort(zones, zoneComparator);
        ArrayList<PieEntry> entries = new ArrayList<>();
        // Each known zone gives one entry valued by its percent; the short text label is attached
        // to the entry but entry labels are not drawn.
        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i).getZone() == 0) {
                entries.add(new PieEntry(zones.get(i).getPercent(), "com"));
            } else if (zones.get(i).getZone() == 1) {
                entries.add(new PieEntry(zones.get(i).getPercent(), "hot"));
            } else if (zones.get(i).getZone() == 2) {
                entries.add(new PieEntry(zones.get(i).getPercent(), "fat"));
            } else if (zones.get(i).getZone() == 3) {
                entries.add(new PieEntry(zones.get(i).getPercent(), "aer"));
            } else if (zones.get(i).getZone() == 4) {
                entries.add(new PieEntry(zones.get(i).getPercent(), "atp"));
            } else if (zones.get(i).getZone() == 5) {
                entries.add(new PieEntry(zones.get(i).getPercent(), "lim"));
            }
        }

        PieDataSet dataSet = new PieDataSet(entries, "Election Results");
        dataSet.i(false);

        dataSet.b1(3f);
        dataSet.R0(new MarkerOffset(0f, 40f));
        dataSet.a1(5f);

        // Colors are indexed by zone number: position 0 is zone 0 through position 5 for zone 5.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_light_green));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_blue));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_green));
        colors.add(getResources().getColor(R.color.sport_record_evaluate_yellow));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_orange));
        colors.add(getResources().getColor(R.color.sport_record_detail_pie_red));
        // Each slice takes the color of its own zone, so a missing zone does not shift the later
        // slices onto other zones' colors.
        ArrayList<Integer> sliceColors = new ArrayList<>();
        // For zones 0, 2 and 3 this yields colors 0, 2 and 3, so zone 2 keeps its own color
        // instead of taking zone 1's.
        for (int i = 0; i < zones.size(); i++) {
            int zone = zones.get(i).getZone();
            if (zone >= 0 && zone < colors.size()) {
                sliceColors.add(colors.get(zone));
            }
        }
        dataSet.O0(sliceColors);

        PieChartData data = new PieChartData(dataSet);
        // Because percent values are enabled above, slice values are shown through the percent
        // formatter.
        data.u(new PercentValueFormatter());
        data.t(false);

        heartRatePieChart.setData(data);
        heartRatePieChart.q(null);
        heartRatePieChart.invalidate();
    }

    /**
     * Formats whole seconds as minutes, a prime mark and two-digit seconds with a closing double
     * quote. Minutes are not padded: 65 gives 1'05", 600 gives 10'00" and 3599 gives 59'59".
     */
    private String formatTime(int seconds) {
        int minute = seconds / 60;
        int second = seconds % 60;
        String minuteStr = "";
        StringBuilder sb = new StringBuilder();
        // Only the seconds part is zero-padded, so 9 seconds becomes "09".
        if (second < 10) {
            minuteStr = "0" + String.valueOf(second);
        } else {
            minuteStr = String.valueOf(second);
        }
        sb.append(String.valueOf(minute)).append("'").append(minuteStr).append("\"");
        return sb.toString();
    }
}
