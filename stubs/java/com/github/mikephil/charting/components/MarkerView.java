package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.welderex.wear.ChartEntry2;

/**
 * Stand-in for the older chart library's marker (MPAndroidChart 2.x MarkerView, refreshContent obfuscated to b): a
 * layout shown at a selected value, placed by the offsets a subclass gives.
 */
public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        View inflated = LayoutInflater.from(context).inflate(layoutResource, this);
        inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        inflated.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        inflated.layout(0, 0, inflated.getMeasuredWidth(), inflated.getMeasuredHeight());
    }

    /** refreshContent */
    public abstract void b(ChartEntry2 e, int dataSetIndex);

    public abstract int getXOffset();

    public abstract int getYOffset();
}
