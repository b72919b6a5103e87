/*
 * Shows the detail screen for one recorded run. onCreate reads the record id, the focused watch
 * and a fragment-scoped view model. onCreateView styles the charts, registers one LiveData
 * observer per metric and builds the map view. When the map holder delivers its controller, the
 * listener stores it in the map field and asks the view model for the record detail; the observers
 * then push the published strings and lists into text views, five line charts, a heart-rate zone
 * pie chart and the route map. The duration value is shared across observers: every line chart
 * uses it for the label at the end of its x axis.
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
import com.welderex.wear.ChartData;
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
import com.evdevan.xun.sportsV3.viewmodels.SportRecordDetailRunModel;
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

/**
 * Most fields are filled in onCreate or onCreateView. The map field is set only later, inside the
 * map view callback, so code that touches map must run after that callback.
 */
public class RunFragment extends Fragment {

    /**
     * Stays 0 when the fragment has no arguments bundle; it is sent with the detail request
     * together with the watch eid.
     */
    private int recordId;
    /**
     * Focused watch of the current user, read once in onCreate. It supplies the eid for the detail
     * request and the device type, version and serial that decide whether the heart-rate sections
     * are hidden.
     */
    private WatchData watchData;
    private BralalorApp app;

    private LineChart heartRateChart;
    private LineChart pacingChart;
    private LineChart cadenceChart;
    private LineChart strideChart;
    private LineChart altitudeChart;
    private PieChart heartRatePieChart; // 心率区间饼状图

    /**
     * Parent of the map view; bindViews makes it invisible and only the locations observer makes
     * it visible again.
     */
    private ScrollViewMapContainer mapContainer;
    private ViewHolderFactory mapView;
    /**
     * Assigned only in the view listener set up in setupMapView. Because the detail request is
     * issued after this assignment, the locations observer that draws on the map is fed data only
     * after map exists.
     */
    private MapController map;

    private SportRecordDetailRunModel runModel;
    /**
     * Chosen in setupMapView from the stored change_map value; it is used both to initialise
     * MapManager and to create the map view holder.
     */
    private MapConstant.MapProvider mapProvider;
    /**
     * Orders zone data by ascending zone number, e.g. zones 3, 0, 5 become 0, 3, 5.
     * drawHeartRatePieChart sorts with it before building slices so that entries follow zone
     * order.
     */
    private Comparator sortComparator = new Comparator<HeartRateZoneData>() {
        @Override
        public int compare(HeartRateZoneData o1, HeartRateZoneData o2) {
            return compareZones(o1, o2);
        }

        public int compareZones(HeartRateZoneData o1, HeartRateZoneData o2) {
            // A negative result puts o1 first, e.g. zone 2 against zone 4 gives -2, so zone 2
            // sorts before zone 4.
            return o1.getZone() - o2.getZone();
        }
    };


    /**
     * Builds one image marker for the first route point and one for the last, each from its own
     * drawable resource. Both are passed to map.getTitle, so this needs the map field to be set
     * already.
     */
    private void addStartEndMarkers(GeoPoint startPoint, GeoPoint endPoint) {
        ImageLoadBuilder startMarkerBuilder = new ImageLoadBuilder(getContext())
                .setImage(BitmapFactory.decodeResource(getResources(), R.drawable.sport_trace_start))
                .setPosition(startPoint);

        ImageLoadBuilder endMarkerBuilder = new ImageLoadBuilder(getContext())
                .setImage(BitmapFactory.decodeResource(getResources(), R.drawable.sport_trace_end))
                .setPosition(endPoint);

        map.getTitle(getContext(), startMarkerBuilder);
        map.getTitle(getContext(), endMarkerBuilder);

    }

    /**
     * Hands the full point list, the value 24 and the route color resource to a ListConfigBuilder,
     * adds the result as a polyline, then calls fitBounds with the same points and 500. The
     * locations observer calls this only when the list has at least two points.
     */
    private void drawRouteLine(List<GeoPoint> locations) {
        ListConfigBuilder lineBuilder = new ListConfigBuilder(getContext())
                .setItems(locations)
                .setScale(24)
                .setType(getResources().getColor(R.color.sport_record_detail_map_line_color));

        map.addPolyline(lineBuilder);
        map.fitBounds(locations, 500);
    }

    /**
     * Runs once from the map view callback, right after initMap. It calls setEnabled(false) and
     * registers two listeners: a map-click listener that does nothing and a marker-click listener
     * that returns false for every marker id.
     */
    private void configureMap() {
        map.setEnabled(false);

        map.setOnMapClickListener(new MapController.MapClickListener() {
            @Override
            public void onMapClick(GeoPoint geoPoint) {
            }
        });
        map.setOnMarkerClickListener(new MapController.MarkerClickListener() {
            @Override
            public boolean onMarkerClick(String id) {
                return false;
            }
        });
    }

    /**
     * Reads change_map with default 1: the value 1 selects AMAP and any other value selects BDMAP.
     * The MapManager singleton is initialised with that provider before it creates the view
     * holder, and the created view is added to fill the container.
     */
    private void setupMapView() {
        mapProvider = app.getIntValue("change_map", 1) == 1 ? MapConstant.MapProvider.AMAP : MapConstant.MapProvider.BDMAP;
        MapManager.getInstance().init(getContext(), null, mapProvider);
        mapView = MapManager.getInstance().createMapView(mapProvider);
        View view = mapView.createView(getContext());
        ConstraintLayout.LayoutParams param = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
        );

        mapContainer.addView(view, param);
        // The holder reports its controller through this callback. The steps run in a fixed order:
        // store the controller, initialise it, configure it, and only then request the record
        // detail. This is the only place the request is issued.
        mapView.setListener(new ViewHolderFactory.ViewListener() {
            @Override
            public void onViewEvent(MapController map) {
                RunFragment.this.map = map;
                RunFragment.this.map.initMap(getContext());
                configureMap();
                // The request uses the focused watch eid and the recordId read in onCreate; the
                // view model publishes its results to the LiveData fields observed in bindViews.
                runModel.requestDetail(getActivity(), app, watchData.getEid(), recordId);
            }
        });

    }

    /**
     * Shared renderer for the heart-rate, cadence, stride and altitude charts. It styles the
     * chart, spans the x axis from 0 to the point count, bounds the y axis with the min and max of
     * the values, and turns each DateValue into an Entry at its index. The list must be non-empty
     * and every value must parse as an int; otherwise getHeartRateRange or the parse loop throws.
     * All callers check for size greater than 0 first.
     */
    private void drawLineChart(LineChart chart, List locations, int startMinute, Drawable fillDrawable, int lineColor) {
        // These are the same calls styleLineChart makes at bind time; they run again on every
        // draw.
        chart.setBackgroundColor(Color.WHITE);
        chart.getDescription().g(false);
        chart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(true);
        chart.setPinchZoom(true);
        chart.getAxisRight().g(false);
        chart.getLegend().g(false);
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.setExtraBottomOffset(16);
        chart.getLegend().g(false);
        chart.setExtraRightOffset(20);


        XAxis leftXAxis = chart.getXAxis();
        leftXAxis.c0(XAxis.XAxisPosition.BOTTOM);
        leftXAxis.O(false);
        leftXAxis.M(0);
        // The x range is tied to the point count, e.g. 120 samples give an axis from 0 to 120.
        leftXAxis.L(locations.size());
        leftXAxis.U(5, true);
        // Width of the last label band, e.g. 120 points give 24. With fewer than 5 points it is 0,
        // so only a tick greater than size or equal to size gets the end label.
        int yStep = locations.size() / 5;
        leftXAxis.i(12f);
        leftXAxis.h(getResources().getColor(R.color.cdb_word_book_title_2));
        leftXAxis.J(getResources().getColor(R.color.transparent));

        // Labels tick 0 as 00:00, gives the duration label to a tick equal to size or past size
        // minus yStep, and leaves every other tick blank. Example: 120 points, yStep 24, and
        // startMinute 1865 give 1865 / 60 = 31 and 1865 % 60 = 5, so any tick above 96 reads
        // 31:05.
        leftXAxis.X(new AxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                LogUtil.e("xAxis value=" + value);
                if (value == 0) {
                    return "00:00";
                } else if (value == locations.size() || value > locations.size() - yStep) {
                    int minutes = startMinute / 60;
                    int seconds = startMinute % 60;
                    // Both parts are zero-padded to two digits only below 10; a duration of 100
                    // minutes or more prints three minute digits.
                    return (minutes >= 10 ? String.valueOf(minutes) : "0" + String.valueOf(minutes)) + ":" + (seconds >= 10 ? String.valueOf(seconds) : "0" + String.valueOf(seconds));
                } else {
                    return "";
                }
            }
        });


        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.l(10, 10, 0);

        // getHeartRateRange is used for every metric passed to this method, not only heart rate.
        // It scans the same DateValue strings that become the entries below.
        JSONObject range = getHeartRateRange(locations);

        // The range object holds ints boxed as Integer by put, so these casts match what
        // getHeartRateRange stores.
        Integer max = (Integer) range.get("max");
        Integer min = (Integer) range.get("min");

        leftAxis.L(max);
        leftAxis.M(min);
        leftAxis.i(12f);
        leftAxis.U(6, true);
        leftAxis.h(getResources().getColor(R.color.cdb_word_book_title_2));

        ArrayList<Entry> pointLines = new ArrayList<>();
        LogUtil.e("data size = " + locations.size());
        // Each sample becomes a point whose x is its list index and whose y is its parsed value,
        // e.g. "150" at index 3 becomes Entry(3, 150).
        for (int i = 0; i < locations.size(); i++) {
            int intValue = Integer.parseInt(((DateValue) locations.get(i)).getValue());
            pointLines.add(new Entry(i, intValue));
        }

        // When the chart already holds line data, the existing data set obtained from it receives
        // the new point list. Otherwise a new LineDataSet is built from the entries.
        if (chart.getData() != null && ((LineData) chart.getData()).f() > 0) {
            LineDataSet set = (LineDataSet) ((LineData) chart.getData())
                    .e(0);
            set.X0(pointLines);
            set.K0();
            ((LineData) chart.getData()).s();
            chart.w();
        } else {
            // 折线
            LineDataSet set1 = new LineDataSet(pointLines, "");
            set1.M0(YAxis.AxisDependency.LEFT);
            set1.t(false);
            set1.i(false);
            set1.N0(lineColor);
            set1.A0(true);
            set1.d1(fillDrawable);
            set1.k1(false);
            set1.l1(false);
            set1.e1(1f);
            set1.Q0(1f);

            LineData data = new LineData(
                    set1);
            chart.setData(data);
        }
        // Forces a redraw after either branch so the new entries or axis settings appear.
        chart.invalidate();

    }

    /**
     * Same steps as drawLineChart, with three differences. The colors and fill are fixed pacing
     * resources, the range comes from getPaceRange, and the y-axis labels go through
     * formatMinutesSeconds, e.g. a value of 345 shows as 5'45".
     */
    private void drawPacingChart(List locations, int startMinute) {
        pacingChart.setBackgroundColor(Color.WHITE);
        pacingChart.getDescription().g(false);
        pacingChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        pacingChart.setTouchEnabled(false);
        pacingChart.setDrawGridBackground(true);
        pacingChart.setPinchZoom(true);
        pacingChart.getAxisRight().g(false);
        pacingChart.getLegend().g(false);
        pacingChart.setBackgroundColor(Color.WHITE);
        pacingChart.setDrawGridBackground(false);
        pacingChart.setExtraBottomOffset(16);
        pacingChart.getLegend().g(false);
        pacingChart.setExtraRightOffset(20);


        XAxis leftXAxis = pacingChart.getXAxis();
        leftXAxis.c0(XAxis.XAxisPosition.BOTTOM);
        leftXAxis.O(false);
        leftXAxis.M(0);
        leftXAxis.L(locations.size());
        leftXAxis.U(5, true);
        // Same band width as drawLineChart, e.g. 50 points give 10, so ticks above 40 show the
        // duration label.
        int yStep = locations.size() / 5;
        leftXAxis.i(12f);
        leftXAxis.h(getResources().getColor(R.color.cdb_word_book_title_2));
        leftXAxis.J(getResources().getColor(R.color.transparent));

        leftXAxis.X(new AxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                LogUtil.e("updatePacingChart X value = " + value);
                if (value == 0) {
                    return "00:00";
                } else if (value == locations.size() || value > locations.size() - yStep) {
                    int minutes = startMinute / 60;
                    int seconds = startMinute % 60;
                    return (minutes >= 10 ? String.valueOf(minutes) : "0" + String.valueOf(minutes)) + ":" + (seconds >= 10 ? String.valueOf(seconds) : "0" + String.valueOf(seconds));
                } else {
                    return "";
                }
            }
        });


        YAxis leftAxis = pacingChart.getAxisLeft();
        leftAxis.l(10, 10, 0);

        JSONObject range = getPaceRange(locations);
        LogUtil.e("pacing max min = " + range.toJSONString());

        Integer max = (Integer) range.get("max");
        Integer min = (Integer) range.get("min");

        // (max + 10 - min) / 5 is computed only for this log line and feeds nothing else.
        LogUtil.e("pacing pacRange = " + (max + 10 - min) / 5);
        leftAxis.L(max);
        leftAxis.M(min);
        leftAxis.i(12f);
        leftAxis.U(6, true);
        leftAxis.h(getResources().getColor(R.color.cdb_word_book_title_2));

        // The float tick value is truncated to an int before formatting, e.g. 412.7 becomes 412
        // and shows as 6'52".
        leftAxis.X(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return formatMinutesSeconds((int) value);
            }

        });

        ArrayList<Entry> pointLines = new ArrayList<>();
        for (int i = 0; i < locations.size(); i++) {
            // Same conversion as drawLineChart, routed through parseIntValue; a value that is not
            // an integer string throws.
            int intValue = parseIntValue((DateValue) locations.get(i));
            LogUtil.e("pacing data=" + intValue);
            pointLines.add(new Entry(i, intValue));
        }

        if (pacingChart.getData() != null && ((LineData) pacingChart.getData()).f() > 0) {
            LineDataSet set = (LineDataSet) ((LineData) pacingChart.getData())
                    .e(0);
            set.X0(pointLines);
            set.K0();
            ((LineData) pacingChart.getData()).s();
            pacingChart.w();
        } else {
            // 折线
            LineDataSet set1 = new LineDataSet(pointLines, "");
            set1.M0(YAxis.AxisDependency.LEFT);
            set1.t(false);
            set1.i(false);
            // As in drawLineChart, the pacing color and fill drawable are applied only when a new
            // data set is created.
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
     * Builds the zone pie. The zone list is sorted in place, one slice is created per zone
     * numbered 0 to 5 with its percent as value, each slice gets its zone's color, and the result
     * is shown with a percent formatter. The list sorted here is the same object the intervals
     * observer received, so the observed LiveData list is reordered too.
     */
    private void drawHeartRatePieChart(List zones) {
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

        // Sorting happens after the observer has already written the zone texts; the texts are
        // matched by zone number, not by position, so the reorder does not change them.
        Collections.sort(zones, sortComparator);
        ArrayList<PieEntry> entries = new ArrayList<>();

        // Only zone types 0 to 5 get a slice. Any other type is dropped.
        for (int i = 0; i < zones.size(); i++) {
            if (((HeartRateZoneData) zones.get(i)).getZone() == 0) {
                // The second argument is a short per-zone label; entry labels are turned off for
                // this chart through setDrawEntryLabels(false).
                entries.add(new PieEntry(((HeartRateZoneData) zones.get(i)).getPercent(), "com"));
            } else if (((HeartRateZoneData) zones.get(i)).getZone() == 1) {
                entries.add(new PieEntry(((HeartRateZoneData) zones.get(i)).getPercent(), "hot"));
            } else if (((HeartRateZoneData) zones.get(i)).getZone() == 2) {
                entries.add(new PieEntry(((HeartRateZoneData) zones.get(i)).getPercent(), "fat"));
            } else if (((HeartRateZoneData) zones.get(i)).getZone() == 3) {
                entries.add(new PieEntry(((HeartRateZoneData) zones.get(i)).getPercent(), "aer"));
            } else if (((HeartRateZoneData) zones.get(i)).getZone() == 4) {
                entries.add(new PieEntry(((HeartRateZoneData) zones.get(i)).getPercent(), "atp"));
            } else if (((HeartRateZoneData) zones.get(i)).getZone() == 5) {
                entries.add(new PieEntry(((HeartRateZoneData) zones.get(i)).getPercent(), "lim"));
            }
        }
        PieDataSet dataSet = new PieDataSet(entries, "Election Results");

        dataSet.i(false);
        dataSet.b1(3f);
        dataSet.R0(new MarkerOffset(0.0f, 40f));

        dataSet.a1(5f);

        // The list index equals the zone number: 0 light green, 1 blue, 2 green, 3 yellow, 4
        // orange, 5 red.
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
        // Uses the same 0 to 5 filter as the entry loop, so both lists stay the same length and
        // aligned. Example: zones 0, 2 and 5 yield three slices colored colors[0], colors[2] and
        // colors[5].
        for (int i = 0; i < zones.size(); i++) {
            int zone = ((HeartRateZoneData) zones.get(i)).getZone();
            if (zone >= 0 && zone < colors.size()) {
                sliceColors.add(colors.get(zone));
            }
        }
        dataSet.O0(sliceColors);

        // Percent values come from setUsePercentValues(true) and are rendered through
        // PercentValueFormatter.
        ChartData data = new PieChartData(dataSet);
        data.u(new PercentValueFormatter());
        data.t(false);
        heartRatePieChart.setData(data);

        //data重新赋值后强制清空该值
        heartRatePieChart.q(null);
        heartRatePieChart.invalidate();
    }

    /**
     * Baseline look applied once to each line chart in bindCharts, before any data exists; the
     * no-data text shows until an observer draws.
     */
    private void styleLineChart(LineChart chart) {

        chart.setBackgroundColor(Color.WHITE);
        chart.getDescription().g(false);
        chart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(true);
        chart.setPinchZoom(true);
        chart.getAxisRight().g(false);
        chart.getLegend().g(false);
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.setExtraBottomOffset(16);
        chart.getLegend().g(false);
        chart.setExtraRightOffset(20);
    }

    /**
     * Initial look of the pie chart at bind time. drawHeartRatePieChart later sets its own
     * background, hole, center text and rotation options when zone data arrives.
     */
    private void stylePieChart() {
        heartRatePieChart.setBackgroundColor(Color.WHITE);
        heartRatePieChart.getDescription().g(false);
        heartRatePieChart.setNoDataText(getString(R.string.battery_detail_chart_no_data));
        heartRatePieChart.setTouchEnabled(false);
        heartRatePieChart.setBackgroundColor(Color.WHITE);
        heartRatePieChart.setExtraBottomOffset(16);
        heartRatePieChart.getLegend().g(false);
        heartRatePieChart.setExtraRightOffset(20);
    }

    /**
     * 从locations 中获取心率最大值与最小值
     */
    private JSONObject getHeartRateRange(List locations) {
        // Seeds both max and min with element 0 and scans from index 1. An empty list throws
        // IndexOutOfBoundsException, and a single element gives max equal to min. Example: "90",
        // "140", "120" give max 140 and min 90.
        int max = Integer.parseInt(((DateValue) locations.get(0)).getValue());
        int min = Integer.parseInt(((DateValue) locations.get(0)).getValue());
        for (int i = 1; i < locations.size(); i++) {
            int current = Integer.parseInt(((DateValue) locations.get(i)).getValue());
            // Using >= rather than > changes nothing in the result, since equal values leave the
            // same max.
            if (current >= max) {
                max = current;
            }
            if (current <= min) {
                min = current;
            }
        }
        JSONObject range = new JSONObject();
        range.put("max", max);
        range.put("min", min);
        return range;
    }

    private JSONObject getPaceRange(List locations) {
        // Same scan as getHeartRateRange, applied to the pacing samples that the y-axis formatter
        // later renders as minutes and seconds. The same empty-list and parse rules apply.
        int max = Integer.parseInt(((DateValue) locations.get(0)).getValue());
        int min = Integer.parseInt(((DateValue) locations.get(0)).getValue());
        for (int i = 1; i < locations.size(); i++) {
            int current = Integer.parseInt(((DateValue) locations.get(i)).getValue());
            if (current >= max) {
                max = current;
            }
            if (current <= min) {
                min = current;
            }
        }

        JSONObject range = new JSONObject();
        range.put("max", max);
        range.put("min", min);
        return range;
    }

    /**
     * Splits a count of seconds into unpadded minutes and two-digit seconds, e.g. 65 gives 1'05"
     * and 600 gives 10'00".
     */
    private String formatMinutesSeconds(int totalSeconds) {
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;

        String secondsStr;
        if (seconds < 10) {
            secondsStr = "0" + String.valueOf(seconds);
        } else {
            secondsStr = String.valueOf(seconds);
        }

        return String.valueOf(minutes) + "'" + secondsStr + "\"";
    }

    /**
     * Throws NumberFormatException for any value that is not a plain integer string, e.g. "5.5" or
     * an empty value.
     */
    private int parseIntValue(DateValue value) {
        return Integer.parseInt(value.getValue());
    }

    /**
     * Must run before bindViews, because the chart observers registered there draw into these
     * fields.
     */
    private void bindCharts(View view) {
        heartRateChart = view.findViewById(R.id.chart_heart_rate);
        styleLineChart(heartRateChart);
        pacingChart = view.findViewById(R.id.chart_pacing);
        styleLineChart(pacingChart);
        cadenceChart = view.findViewById(R.id.chart_cadence);
        styleLineChart(cadenceChart);
        strideChart = view.findViewById(R.id.chart_stride);
        styleLineChart(strideChart);
        altitudeChart = view.findViewById(R.id.chart_altitude);
        styleLineChart(altitudeChart);
        heartRatePieChart = view.findViewById(R.id.chart_pie_heart_rate);
        stylePieChart();
    }

    /**
     * Looks up every text and layout view and decides heart-rate visibility from the device
     * config. It then registers one observer per LiveData, each tied to getViewLifecycleOwner so
     * it stops with the view. It relies on runModel from onCreate and on the chart fields from
     * bindCharts.
     */
    private void bindViews(View view) {
        mapContainer = view.findViewById(R.id.ly_map_content);
        // Kept hidden until the locations observer runs, whether or not that observer draws a
        // route.
        mapContainer.setVisibility(View.INVISIBLE);

        final TextView durationView = view.findViewById(R.id.tv_all_dura);
        final TextView startTimeView = view.findViewById(R.id.tv_start_time);
        final SportRecordDataView distanceView = view.findViewById(R.id.sv_distance);
        final SportRecordDataView avgPacingView = view.findViewById(R.id.sv_avg_pacing);
        final SportRecordDataView avgCadenceView = view.findViewById(R.id.sv_avg_cadence);
        final SportRecordDataView stepView = view.findViewById(R.id.sv_step_count);
        final SportRecordDataView climbView = view.findViewById(R.id.sv_climb);
        final SportRecordDataView burnView = view.findViewById(R.id.sv_calorie);
        final SportRecordDataView avgSpeedView = view.findViewById(R.id.sv_avg_speed);
        final SportRecordDataView avgStrideView = view.findViewById(R.id.sv_avg_stride);
        final SportRecordDataView avgHeartrateView = view.findViewById(R.id.sv_avg_heartrate);
        final SportRecordDataView avgDecreaseView = view.findViewById(R.id.sv_avg_decrease);

        final TextView avgHeartRateView = view.findViewById(R.id.tv_avg_heart_rate);
        final TextView maxHeartRateView = view.findViewById(R.id.tv_max_heart_rate);

        final TextView avgPaceView = view.findViewById(R.id.tv_avg_pacing);
        final TextView maxPaceView = view.findViewById(R.id.tv_max_pacing);

        final TextView avgCadenceViewText = view.findViewById(R.id.tv_avg_cadence);
        final TextView maxCadenceView = view.findViewById(R.id.tv_max_cadence);

        final TextView avgStrideTextView = view.findViewById(R.id.tv_avg_stride);
        final TextView maxStrideView = view.findViewById(R.id.tv_max_stride);

        final TextView minAltitudeView = view.findViewById(R.id.tv_low_altitude);
        final TextView maxAltitudeView = view.findViewById(R.id.tv_high_altitude);

        // 心率区间
        final TextView comView = view.findViewById(R.id.tv_com_body_per);
        final TextView warmView = view.findViewById(R.id.tv_warm_body_per);
        final TextView burningView = view.findViewById(R.id.tv_burning_per);
        final TextView aerobicView = view.findViewById(R.id.tv_aerobic_per);
        final TextView anaerobicView = view.findViewById(R.id.tv_anaerobic_per);
        final TextView limitView = view.findViewById(R.id.tv_limit_per);

        ConstraintLayout heartRateBg = view.findViewById(R.id.ly_heart_rate);
        ConstraintLayout pacingBg = view.findViewById(R.id.ly_pacing);
        ConstraintLayout cadenceBg = view.findViewById(R.id.ly_cadence);
        ConstraintLayout strideBg = view.findViewById(R.id.ly_stride);
        ConstraintLayout altitudeBg = view.findViewById(R.id.ly_altitude);

        // When the config switch returns true, the average heart-rate item and the whole
        // heart-rate chart block are hidden; otherwise both are shown. The heart-rate observer
        // still draws into the chart in either case.
        if (app.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn()).getSwitch_health_v2_heartrate()) {
            avgHeartrateView.setVisibility(View.GONE);
            heartRateBg.setVisibility(View.GONE);
        } else {
            avgHeartrateView.setVisibility(View.VISIBLE);
            heartRateBg.setVisibility(View.VISIBLE);
        }


        runModel.getDuration().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {

                // Null values are skipped in this and the following observers, so the previous
                // text stays in place.
                if (value != null) {
                    // The duration string is parsed as an int before formatting, so a non-numeric
                    // value throws here.
                    durationView.setText(DurationFormatter.format(Integer.parseInt(value)));
                }
            }
        });

        runModel.getStartTime().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (value != null) {
                    startTimeView.setText(TimeUtil.getyearCal(getContext(), value));
                }
            }
        });

        runModel.getDistance().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (value != null) {
                    distanceView.setTv_value(value);
                }
            }
        });

        runModel.getAvgVelocity().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (value != null) {
                    // One value feeds both the summary tile and the pacing section header.
                    avgPacingView.setTv_value(value);
                    avgPaceView.setText(value);
                }
            }
        });

        runModel.getAvgFrequency().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (value != null) {
                    avgCadenceView.setTv_value(value);
                    avgCadenceViewText.setText(value);
                }
            }
        });

        runModel.getStep().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (value != null) {
                    stepView.setTv_value(value);
                }
            }
        });

        runModel.getAltitudeRise().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (value != null) {
                    climbView.setTv_value(value);
                }
            }
        });

        runModel.getCalorie().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (value != null) {
                    burnView.setTv_value(value);
                }
            }
        });

        runModel.getAvgSpeed().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (value != null) {
                    avgSpeedView.setTv_value(value);
                }
            }
        });

        runModel.getAvgStride().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (value != null) {
                    avgStrideView.setTv_value(value);
                    avgStrideTextView.setText(value);
                }
            }
        });

        runModel.getAvgHeartRate().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (value != null) {
                    avgHeartrateView.setTv_value(value);
                    avgHeartRateView.setText(value);
                }
            }
        });

        runModel.getAltitudeDecline().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (value != null) {
                    avgDecreaseView.setTv_value(value);
                }
            }
        });

        runModel.getMaxHeartRate().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (value != null) {
                    maxHeartRateView.setText(value);
                }
            }
        });

        runModel.getMaxVelocity().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (value != null) {
                    maxPaceView.setText(value);
                }
            }
        });

        runModel.getMaxFrequency().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (value != null) {
                    maxCadenceView.setText(value);
                }
            }
        });

        runModel.getMaxStride().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (value != null) {
                    maxStrideView.setText(value);
                }
            }
        });

        runModel.getMinAltitude().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (value != null) {
                    minAltitudeView.setText(value);
                }
            }
        });

        runModel.getMaxAltitude().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (value != null) {
                    maxAltitudeView.setText(value);
                }
            }
        });


        runModel.getIntervalList().observe(getViewLifecycleOwner(), new Observer<List<HeartRateZoneData>>() {
            @Override
            public void onChanged(List<HeartRateZoneData> value) {

                // Fills one text per zone. The duration is divided by 60, so it is treated as
                // seconds. A positive result below 1 minute shows the less_than text followed by
                // 1; any other result is truncated. For example, 45 gives 0.75 and the less-than
                // label, 150 gives "2", and 0 gives "0".
                for (int i = 0; i < value.size(); i++) {

                    HeartRateZoneData data = value.get(i);
                    float dataValue = (float) data.getDuration() / 60f;
                    String minute;

                    if (dataValue < 1f && dataValue > 0) {
                        minute = getString(R.string.less_than) + "1";
                    } else {
                        minute = String.valueOf((int) dataValue);
                    }

                    // The format resource receives the minute text and the percent with a % sign
                    // appended.
                    String content = getString(R.string.sport_record_detail_heartrate_pie_sign, minute, String.valueOf(data.getPercent()) + "%");

                    // Zone numbers outside 0 to 5 match no case and fill no text, which mirrors
                    // the pie chart, where they get no slice.
                    switch (data.getZone()) {
                        case 0:
                            comView.setText(content);
                            break;
                        case 1:
                            warmView.setText(content);
                            break;
                        case 2:
                            burningView.setText(content);
                            break;
                        case 3:
                            aerobicView.setText(content);
                            break;
                        case 4:
                            anaerobicView.setText(content);
                            break;
                        case 5:
                            limitView.setText(content);
                            break;
                    }
                }
                // The pie is drawn after every zone text is set, from the same list.
                drawHeartRatePieChart(value);
            }
        });

        runModel.getHeartRateList().observe(getViewLifecycleOwner(), new Observer<List<DateValue>>() {
            @Override
            public void onChanged(List<DateValue> value) {

                // Drawing needs both a duration value and a non-empty list. If the list arrives
                // while duration is still null, nothing is drawn on that call.
                if (runModel.getDuration().getValue() != null && value.size() > 0) {
                    // The duration is passed as startMinute, and drawLineChart renders it as the
                    // last x-axis label.
                    drawLineChart(heartRateChart, value,
                            Integer.parseInt(runModel.getDuration().getValue()),
                            ContextCompat.getDrawable(getContext(), R.drawable.shape_fill_heart_rate),
                            getResources().getColor(R.color.sport_record_detail_line_heart_color));
                }
            }
        });

        runModel.getVelocityList().observe(getViewLifecycleOwner(), new Observer<List<DateValue>>() {
            @Override
            public void onChanged(List<DateValue> value) {
                if (runModel.getDuration().getValue() != null && value.size() > 0) {
                    // Pacing has its own renderer because its y-axis labels are formatted as
                    // minutes and seconds.
                    drawPacingChart(value, Integer.parseInt(runModel.getDuration().getValue()));
                }
            }
        });

        runModel.getFrequencyList().observe(getViewLifecycleOwner(), new Observer<List<DateValue>>() {
            @Override
            public void onChanged(List<DateValue> value) {
                if (runModel.getDuration().getValue() != null && value.size() > 0) {
                    drawLineChart(cadenceChart, value,
                            Integer.parseInt(runModel.getDuration().getValue()),
                            ContextCompat.getDrawable(getContext(), R.drawable.shape_fill_frequncy),
                            getResources().getColor(R.color.sport_record_detail_line_frequncy_color));
                }
            }
        });

        runModel.getStrideList().observe(getViewLifecycleOwner(), new Observer<List<DateValue>>() {
            @Override
            public void onChanged(List<DateValue> value) {
                if (runModel.getDuration().getValue() != null && value.size() > 0) {
                    drawLineChart(strideChart, value,
                            Integer.parseInt(runModel.getDuration().getValue()),
                            ContextCompat.getDrawable(getContext(), R.drawable.shape_fill_stride),
                            getResources().getColor(R.color.sport_record_detail_line_stride_color));
                }
            }
        });

        runModel.getAltitudeList().observe(getViewLifecycleOwner(), new Observer<List<DateValue>>() {
            @Override
            public void onChanged(List<DateValue> value) {
                if (runModel.getDuration().getValue() != null && value.size() > 0) {
                    drawLineChart(altitudeChart, value,
                            Integer.parseInt(runModel.getDuration().getValue()),
                            ContextCompat.getDrawable(getContext(), R.drawable.shape_fill_altitude),
                            getResources().getColor(R.color.sport_record_detail_line_altitude_color));
                }
            }
        });

        runModel.getLocations().observe(getViewLifecycleOwner(), new Observer<List<GeoPoint>>() {
            @Override
            public void onChanged(List<GeoPoint> value) {
                // A route needs at least two points, so the start and end markers are distinct
                // list elements. Shorter lists draw nothing.
                if (value != null && value.size() > 1) {
                    drawRouteLine(value);
                    addStartEndMarkers(value.get(0), value.get(value.size() - 1));
                    // When the computed value is above 0 and at most 100, zoom level 19 is
                    // requested with 500, after the bounds fit done by drawRouteLine.
                    double distance = Sport2Utils.calculateMaxDistance(value);
                    if (distance > 0 && distance <= 100) {
                        map.setZoomLevel(19, 500);
                    }
                }
                // The map becomes visible whenever locations change, even when no route was drawn.
                mapContainer.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Called before onCreateView. It sets up the record id, the app, the watch and the view model
     * that bindViews and setupMapView need.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            recordId = getArguments().getInt("id");
        }
        // The context is available in onCreate because the fragment is already attached.
        app = (BralalorApp) getContext().getApplicationContext();
        watchData = app.getCurUser().getFocusWatch();
        // The provider is scoped to this fragment, so the view model and its LiveData survive
        // configuration changes together with the fragment.
        runModel = new ViewModelProvider(this).get(SportRecordDetailRunModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_run, container, false);
        // The order matters: charts first, then views and observers, then the map. The map
        // callback that requests data therefore finds all observers already registered.
        bindCharts(view);
        bindViews(view);
        setupMapView();
        return view;
    }

    /**
     * Only calls the superclass; the observers from bindViews end with the view lifecycle owner,
     * not here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only calls the superclass; all view setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
