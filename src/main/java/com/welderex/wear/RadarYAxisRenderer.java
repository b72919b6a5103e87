/*
 * Computes evenly spaced tick values for the value axis of a radar chart and draws their labels
 * outward from the chart centre. computeAxis goes straight to computeAxisValues, which derives a
 * rounded interval from the value range and writes the resulting values and counts into the axis
 * object. renderAxisLabels then reads those values back and places each label along the chart's
 * rotation angle, at a distance scaled by the chart factor.
 */
package com.welderex.wear;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.YAxis;

import java.util.List;

public class RadarYAxisRenderer
        extends YAxisRenderer {
    private RadarChart radarChart;

    public RadarYAxisRenderer(ChartViewPort viewPortHandler, YAxis yAxis, RadarChart chart) {
        super(viewPortHandler, yAxis, null);
        radarChart = chart;
    }

    @Override
    public void computeAxis(float min, float max) {
        computeAxisValues(min, max);
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        int labelCount = mYAxis.D();
        double range = Math.abs(max - min);

        // A zero count or a zero range clears the values and returns before the division below
        // could divide by zero.
        if (labelCount == 0 || range <= 0) {
            mYAxis.r = new float[]{};
            mYAxis.s = 0;
            return;
        }

        // Find out how much spacing (in y value space) between axis values
        double rawInterval = range / labelCount;
        double interval = ChartUtils.roundToNextSignificant(rawInterval);

        // normalize interval
        double intervalMagnitude = Math.pow(10, (int) Math.log10(interval));
        // Example: an interval of 70 has magnitude 10 and leading digit 7, which is above 5, so it
        // becomes 100; an interval of 20 has leading digit 2 and stays 20.
        int intervalSigDigit = (int) (interval / intervalMagnitude);
        if (intervalSigDigit > 5) {
            // Use one order of magnitude higher, to avoid intervals like 0.9 or 90
            interval = Math.floor(10 * intervalMagnitude);
        }

        if (mYAxis.N()) {
            // only the bounds of the range become entries
            mYAxis.s = 2;
            mYAxis.r = new float[2];
            mYAxis.r[0] = min;
            mYAxis.r[1] = max;
        } else {
            // Values start at the first multiple of the interval at or above min. Example: min 0,
            // max 100 and interval 20 give first 0 and last 100, and the counting loop finds 6
            // values, from 0 to 100 in steps of 20.
            double first = Math.ceil(min / interval) * interval;

            double last = ChartUtils.nextUp(Math.floor(max / interval) * interval);

            double f;
            int entries = 0;
            for (f = first; f <= last; f += interval) {
                ++entries;
            }

            if (Float.isNaN(mYAxis.A())) {
                entries += 1;
            }

            mYAxis.s = entries;
            if (mYAxis.r.length < entries) {
                // Ensure the entries array holds at least the entry count.
                mYAxis.r = new float[entries];
            }

            // The fill steps from first again, so when the count was raised by one above, the
            // final value lies one interval beyond the last multiple counted.
            f = first;
            for (int k = 0; k < entries; ++k) {
                mYAxis.r[k] = (float) f;
                f += interval;
            }
        }

        // Example: an interval of 0.05 gives ceil(1.30) = 2 and 0.5 gives ceil(0.30) = 1, while
        // intervals of 1 or more give 0.
        if (interval < 1) {
            mYAxis.t = (int) Math.ceil(-Math.log10(interval));
        } else {
            mYAxis.t = 0;
        }

        mYAxis.D = mYAxis.r[mYAxis.s - 1];
        mYAxis.F = Math.abs(mYAxis.D - mYAxis.E);
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.f() || !mYAxis.s()) {
            return;
        }

        mAxisLabelPaint.setTypeface(mYAxis.c());
        mAxisLabelPaint.setTextSize(mYAxis.b());
        mAxisLabelPaint.setColor(mYAxis.a());

        // Each label sits at a distance of (value minus E) times the chart factor from the centre
        // offsets, along the chart's rotation angle, and is drawn 10 pixels right of that point.
        PointF center = radarChart.getCenterOffsets();

        float factor = radarChart.getFactor();

        int labelCount = mYAxis.s;

        for (int j = 0; j < labelCount; j++) {
            if (j == labelCount - 1 && !mYAxis.L()) {
                break;
            }

            PointF p = ChartUtils.getPosition(center,
                    (mYAxis.r[j] - mYAxis.E) * factor,
                    radarChart.getRotationAngle());

            c.drawText(mYAxis.C(j), p.x + 10f, p.y, mAxisLabelPaint);
        }
    }

    @Override
    public void renderLimitLines(Canvas c) {
        List limitLines = mYAxis.p();

        if (limitLines == null) {
            return;
        }

        radarChart.getSliceAngle();
        radarChart.getFactor();
        radarChart.getCenterOffsets();

        // drawing limit lines is not available; any present one aborts here
        if (limitLines.size() > 0) {
            LimitLineCheck.verify(limitLines.get(0));
            throw null;
        }
    }
}
