/*
 * Chart marker that writes the selected entry's value into one TextView and sits centred above the
 * touched point. The formatType string chooses between plain number formatting and flow
 * formatting, and it is set through setisFormatType.
 */
package com.evdevan.xun.views;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.welderex.wear.FlowEntry;
import com.welderex.wear.ChartUtils;
import com.welderex.wear.ChartEntry2;
import com.bralalor.client.R;
import com.evdevan.xun.utils.ToolUtils;

public class MyMarkerView extends MarkerView {
    private TextView tvContent;
    private Context context;
    private String formatType = "0";

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;
        // The given layout must contain a view with id tvContent, because every text update goes
        // through this reference.
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void b(ChartEntry2 e, int i) {

        // FlowEntry values come from getFlowValue. Any other entry uses getValue. Both paths then
        // format the number the same way.
        if (e instanceof FlowEntry) {
            FlowEntry entry = (FlowEntry) e;
            if (formatType.equals("0")) {
                tvContent.setText("" + ChartUtils.formatNumber(entry.getFlowValue(), 0, false));
            } else {
                // The value is multiplied by 1024 before formatting (2 becomes 2048), and the
                // first two strings of the result are joined for display.
                String[] flows = ToolUtils.formatFlowStatiticsDataInfo(
                        context,
                        entry.getFlowValue() * 1024);
                tvContent.setText(flows[0] + flows[1]);
            }
        } else {
            if (formatType.equals("0")) {
                tvContent.setText("" + ChartUtils.formatNumber(e.getValue(), 0, false));
            } else {
                String[] flows = ToolUtils.formatFlowStatiticsDataInfo(
                        context,
                        e.getValue() * 1024);
                tvContent.setText(flows[0] + flows[1]);
            }
        }
    }

    @Override
    public int getXOffset() {
        // Half the marker's width, negated, centres it horizontally: a 120px-wide marker shifts by
        // -60. The negated height in getYOffset lifts it fully above the point.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset() {
        return -getHeight();
    }

    public void setisFormatType(String isFormatType) {
        formatType = isFormatType;
    }
}
