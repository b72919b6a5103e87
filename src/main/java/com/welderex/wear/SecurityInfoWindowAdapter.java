/*
 * Supplies AMap marker pop-ups: for each marker it inflates the security pop layout and shows the
 * marker's snippet in the distance text view. getInfoWindow builds the whole window, and
 * getInfoContents returns null.
 */
package com.welderex.wear;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.bralalor.client.R;

public class SecurityInfoWindowAdapter implements AMap.InfoWindowAdapter, View.OnClickListener {

    private Context context;
    private LatLng position;
    private String snippet;

    private TextView distanceText;

    public SecurityInfoWindowAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Must run before createInfoView, which reads the snippet from this field.
     */
    private void updateFromMarker(Marker marker) {
        this.position = marker.getPosition();
        this.snippet = marker.getSnippet();
    }

    private View createInfoView() {
        // A new view is inflated on each call with no parent, so distanceText always refers to the
        // most recent window.
        View infoView = LayoutInflater.from(context).inflate(R.layout.layout_security_pop, null);
        distanceText = infoView.findViewById(R.id.tv_security_distance);
        distanceText.setText(snippet);
        return infoView;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        updateFromMarker(marker);
        return createInfoView();
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onClick(View v) {

    }
}
