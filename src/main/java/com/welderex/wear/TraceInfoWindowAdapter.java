package com.welderex.wear;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

/**
 * The info window of a trace point on the map: the point's time (the marker's object, a
 * yyyyMMddHHmm... time stamp, shown as HH:mm) and the marker's snippet (e.g. SOS) under it.
 */
public class TraceInfoWindowAdapter implements AMap.InfoWindowAdapter {

    private final Context context;

    public TraceInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        Object object = marker.getObject();
        String time = object instanceof String ? (String) object : "";
        if (time.length() >= 12) {
            time = time.substring(8, 10) + ":" + time.substring(10, 12);
        }
        String snippet = marker.getSnippet();
        TextView view = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setBackgroundColor(Color.WHITE);
        view.setTextColor(Color.BLACK);
        view.setText(snippet == null || snippet.length() == 0 ? time : time + "\n" + snippet);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
