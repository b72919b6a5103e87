package com.bralalor.client.views;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.b.k;
import com.github.mikephil.charting.b.o;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.f.h;
import com.bralalor.client.R;

/**
 * 自定义的折线图显示标识
 */
public class MyMarkerView extends MarkerView {

    // TextView for Marker
    private TextView textView;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context
     * @param layoutResource the layout resource that will be used for the MarkerView.
     */
    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // The layout must contain tvContent, or textView stays null and every highlight callback
        // fails.
        textView = (TextView) findViewById(R.id.tvContent);
    }


    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void a(o e, int highlightIndex) {
        // Entries of type k are labelled from b(), all others from d_(), both formatted with the
        // same arguments.
        if (e instanceof k) {
            k ce = (k) e;
            textView.setText("" + h.a(ce.b(), 0, false));
        } else {
            textView.setText("" + h.a(e.d_(), 0, false));
        }
    }

    /**
     * A width of 120 gives -60, centring the marker over the point.
     */
    @Override
    public int getXOffset() {
        // this will center the marker-view horizontally
        return -(getWidth() / 2);
    }

    /**
     * Shifting up by the full height puts the marker's bottom edge at the point.
     */
    @Override
    public int getYOffset() {
        // this will cause the marker-view to be above the selected value
        return -getHeight();
    }
}
