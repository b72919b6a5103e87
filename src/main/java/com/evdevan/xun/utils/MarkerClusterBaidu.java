/*
 * Groups Baidu map markers into one cluster for display, the same way as the AMap cluster class.
 * Here each member is identified by the "eid" string in its extra-info Bundle rather than by its
 * snippet. The constructor turns the first marker's position into screen pixels and builds bounds
 * from two corners dis pixels away. addMarker and removeMarker keep the member list and eid list
 * in step. setpositionAndIcon refreshes the shared options from the current members: one member
 * keeps its own icon and position, while several get their mean position and a count badge.
 */
package com.evdevan.xun.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bralalor.client.R;

import java.util.ArrayList;

public class MarkerClusterBaidu {

    /**
     * Holds the members in the same order as eid_List. Both lists change together inside
     * synchronized methods.
     */
    private volatile ArrayList<MarkerOptions> includeMarkers;
    private volatile ArrayList<String> eid_List;
    private LatLngBounds bounds;
    /**
     * The marker shown for the cluster. setpositionAndIcon changes this object in place, and
     * getOptions returns this same instance.
     */
    private MarkerOptions options = new MarkerOptions();
    private Activity activity;


    public MarkerClusterBaidu(Activity activity, MarkerOptions markerOptions, Projection projection, int dis) {
        this.activity = activity;
        // 以 markerOptions 为中心获得一个以 dis px长度为半径的矩形的经纬度边界 LatlngBounds
        Point centerPoint = projection.toScreenLocation(markerOptions.getPosition());
        // Screen y grows downward, so this point is dis pixels left of and below the centre, and
        // the next is dis pixels right of and above it.
        Point northeastPoint = new Point(centerPoint.x - dis, centerPoint.y + dis);
        Point southwestPoint = new Point(centerPoint.x + dis, centerPoint.y - dis);
        LatLng northeastLatlng = projection.fromScreenLocation(northeastPoint);
        LatLng southwestLatlng = projection.fromScreenLocation(southwestPoint);
        if (southwestLatlng.latitude > northeastLatlng.latitude) {
            // The Builder takes in both corners and computes the box itself. The result is
            // therefore the same whichever corner has the larger latitude, and both branches build
            // identical bounds.
            this.bounds = new LatLngBounds.Builder().include(southwestLatlng).include(northeastLatlng).build();
        } else {
            this.bounds = new LatLngBounds.Builder().include(southwestLatlng).include(northeastLatlng).build();
        }
        // Anchor (0.5, 0.95) puts the icon's bottom-centre almost exactly on the position.
        this.options.anchor(0.5f, 0.95f).position(markerOptions.getPosition()).icon(markerOptions.getIcon());
        this.includeMarkers = new ArrayList<MarkerOptions>();
        this.includeMarkers.add(markerOptions);
        this.eid_List = new ArrayList<String>();
        // Every marker passed in needs an extra-info Bundle holding "eid". The same key is read
        // again in addMarker and removeMarker.
        String eid = markerOptions.getExtraInfo().getString("eid");
        this.eid_List.add(eid);
    }

    /**
     * Measures with UNSPECIFIED specs so the view takes its natural size, lays it out at the
     * origin, and returns its drawing cache without attaching it to a window.
     */
    public static Bitmap getViewBitmap(View view) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    /**
     * Nothing checks for duplicates, so adding the same marker twice counts it twice.
     */
    public synchronized void addMarker(MarkerOptions markerOptions) {
        this.includeMarkers.add(markerOptions);
        this.eid_List.add(markerOptions.getExtraInfo().getString("eid"));
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public int getClusterSize() {
        return this.includeMarkers.size();
    }

    /**
     * A single member returns its eid unchanged. Otherwise every eid is followed by an underscore,
     * so "a" and "b" give "a_b_", and an empty list gives "".
     */
    public String getEidString() {
        if (eid_List.size() == 1) {
            return eid_List.get(0);
        }
        String EidString = "";
        for (int i = 0; i < eid_List.size(); i++) {
            EidString = EidString + eid_List.get(i) + "_";
        }
        return EidString;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    // 生成要显示在地图上的聚合点 view
    public View getView(int clusterSize, int colorId) {
        // Inflated without a parent. colorId becomes the background resource, and the count
        // becomes the label text.
        View view = activity.getLayoutInflater().inflate(R.layout.device_cluster_layout, null);
        TextView text = (TextView) view.findViewById(R.id.my_device_num);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.my_device_bg);

        layout.setBackgroundResource(colorId);
        text.setText(String.valueOf(clusterSize));
        return view;
    }

    /**
     * Matches the first member whose extra-info "eid" equals the argument. If nothing matches,
     * both lists stay unchanged.
     */
    public synchronized void removeMarker(String eid) {
        MarkerOptions mk = null;
        for (int i = 0; i < this.includeMarkers.size(); i++) {
            if (this.includeMarkers.get(i).getExtraInfo().getString("eid").equals(eid)) {
                mk = this.includeMarkers.get(i);
                break;
            }
        }
        if (mk != null) {
            if (this.options.getExtraInfo() != null) {
                this.options.getExtraInfo().getString("eid").replace(mk.getExtraInfo().getString("eid"), "");
            }
            this.includeMarkers.remove(mk);
            // List.remove(Object) drops only the first equal string, which keeps the lists aligned
            // with includeMarkers.
            this.eid_List.remove(eid);
        }
    }

    /**
     * Replaces the object that setpositionAndIcon later changes and getOptions returns.
     */
    public void setOptions(MarkerOptions options) {
        this.options = options;
    }


    // 单个点沿用自身图标，多个点取平均位置并显示数量图标
    public synchronized void setpositionAndIcon() {
        int size = this.includeMarkers.size();
        if (size == 1){
            this.options.icon(this.includeMarkers.get(0).getIcon());
            this.options.position(this.includeMarkers.get(0).getPosition());
            // flat(true) makes the marker lie on the map surface, so it turns and tilts with the
            // map instead of facing the screen.
            this.options.flat(true);
            this.options.anchor(0.5f, 0.95f);
            return;
        }
        double averageLat = 0;
        double averageLng = 0;
        for (MarkerOptions mk : includeMarkers) {
            averageLat = averageLat + mk.getPosition().latitude;
            averageLng = averageLng + mk.getPosition().longitude;
        }
        // Uses the plain mean of the member coordinates; for example, (30, 120) and (32, 122) give
        // (31, 121).
        LatLng centerPoint = new LatLng(averageLat / size, averageLng / size);
        this.options.position(centerPoint);
        // The badge shows the member count on the small_coordinate_icon background.
        this.options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(size, R.drawable.small_coordinate_icon))));
        this.options.flat(true);
        this.options.anchor(0.5f, 0.95f);
    }

}
