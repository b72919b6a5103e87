/*
 * Computes the evenly spaced values of a radar chart's value axis and draws their labels around
 * the chart centre. computeAxisValues writes its results into fields of axis (l, m, n, o, H, G,
 * I). renderAxisLabels reads the same-named fields of yAxis and places each label through
 * Utils2.getPosition, using the chart centre, a distance scaled by the chart factor, and the
 * rotation angle. renderLimitLines sets up paint and a radius for each enabled limit line.
 */
package com.welderex.wear;

import android.graphics.Canvas;
import android.graphics.Path;

import com.github.mikephil.newcharting.charts.RadarChart;
import com.github.mikephil.newcharting.components.LimitLine;
import com.github.mikephil.newcharting.components.YAxis;

import java.util.List;

public class RadarAxisRenderer extends YAxisRendererBase {

    private RadarChart chart;
    private Path path = new Path();

    public RadarAxisRenderer(RadarViewPortHandler viewPortHandler, YAxis yAxis,
                             RadarChart chart) {
        super(viewPortHandler, yAxis, null);
        this.chart = chart;
    }

    @Override
    protected void computeAxisValues(float min, float max) {

        // Values are computed only for a nonzero labelCount and a finite, positive range;
        // otherwise the else branch empties l and m and sets n to 0.
        int labelCount = this.axis.w();
        double range = Math.abs((double) (max - min));
        if (labelCount != 0 && !(range <= 0.0D) && !Double.isInfinite(range)) {
            double rawInterval = range / (double) labelCount;
            double interval = (double) Utils2.roundToNextSignificant(rawInterval);
            if (this.axis.H() && interval < (double) this.axis.s()) {
                interval = (double) this.axis.s();
            }

            // intervalMagnitude is built from the power of ten of interval's integer log10. If
            // interval holds more than five of it, interval jumps to ten times that magnitude,
            // floored and used only when nonzero: with interval 70 and magnitude 10, 70 / 10 = 7 >
            // 5, so interval becomes 100.
            double intervalMagnitude = (double) Utils2.roundToNextSignificant(Math.pow(10.0D, (double) ((int) Math.log10(interval))));
            if ((int) (interval / intervalMagnitude) > 5) {
                if (Math.floor(intervalMagnitude * 10.0D) != 0.0D) {
                    interval = Math.floor(intervalMagnitude * 10.0D);
                }
            }

            boolean centeringEnabled = this.axis.A();
            // With centering, first is also moved back one interval, and n starts at 1 to count
            // that extra leading value.
            int n = centeringEnabled ? 1 : 0;
            double first;
            double last;
            // When G() is true, exactly labelCount values are spread from min to max inclusive:
            // min 0, max 100 and 5 labels give step 25 and values 0, 25, 50, 75, 100.
            if (this.axis.G()) {
                n = labelCount;
                float step = (float) range / (float) (labelCount - 1);
                this.axis.n = labelCount;
                if (this.axis.l.length < labelCount) {
                    this.axis.l = new float[labelCount];
                }

                for (int i = 0; i < labelCount; ++i) {
                    this.axis.l[i] = min;
                    min += step;
                }
            } else {
                if (interval == 0.0D) {
                    first = 0.0D;
                } else {
                    // first is min rounded up to a multiple of interval and last is max rounded
                    // down, so both lie on the interval grid: min 3, max 97 and interval 20 give
                    // 20 and 80 before nextUp.
                    first = Math.ceil((double) min / interval) * interval;
                }

                if (centeringEnabled) {
                    first -= interval;
                }

                if (interval == 0.0D) {
                    last = 0.0D;
                } else {
                    last = Utils2.nextUp(Math.floor((double) max / interval) * interval);
                }

                if (interval != 0.0D) {
                    for (double f = first; f <= last; f += interval) {
                        ++n;
                    }
                }

                // One slot is added after counting, so the values run one interval past last: with
                // first 0, interval 20, no centering and last between 100 and 120, the loop counts
                // six values, n becomes 7 and the values end at 120.
                ++n;
                this.axis.n = n;
                if (this.axis.l.length < n) {
                    this.axis.l = new float[n];
                }

                for (int i = 0; i < n; ++i) {
                    // Replaces a negative zero with +0.0; -0.0 == 0.0 is true in Java, so the test
                    // catches both and a zero is always stored as +0.0.
                    if (first == 0.0D) {
                        first = 0.0D;
                    }

                    this.axis.l[i] = (float) first;
                    first += interval;
                }
            }

            // For intervals below 1, o is set from the interval's negative log10, rounded up: 0.25
            // gives ceil(0.60) = 1 and 0.05 gives ceil(1.30) = 2; otherwise o is 0.
            if (interval < 1.0D) {
                this.axis.o = (int) Math.ceil(-Math.log10(interval));
            } else {
                this.axis.o = 0;
            }

            if (centeringEnabled) {
                if (this.axis.m.length < n) {
                    this.axis.m = new float[n];
                }

                // In the grid branch, centering makes n at least 2, so l[1] is set there; each
                // centered value lies half the first gap after its value in l.
                float offset = (this.axis.l[1] - this.axis.l[0]) / 2.0F;

                for (int i = 0; i < n; ++i) {
                    this.axis.m[i] = this.axis.l[i] + offset;
                }
            }

            this.axis.H = this.axis.l[0];
            this.axis.G = this.axis.l[n - 1];
            this.axis.I = Math.abs(this.axis.G - this.axis.H);
        } else {
            this.axis.l = new float[0];
            this.axis.m = new float[0];
            this.axis.n = 0;
        }

    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (this.yAxis.f() && this.yAxis.E()) {
            this.axisLabelPaint.setTypeface(this.yAxis.c());
            this.axisLabelPaint.setTextSize(this.yAxis.b());
            this.axisLabelPaint.setColor(this.yAxis.a());
            MPointF center = this.chart.getCenterOffsets();
            MPointF pOut = MPointF.getInstance(0.0F, 0.0F);
            float factor = this.chart.getFactor();
            // The first label is dropped unless j0() is true, and the last unless k0() is true.
            int from = this.yAxis.j0() ? 0 : 1;
            int to = this.yAxis.k0() ? this.yAxis.n : this.yAxis.n - 1;
            float xOffset = this.yAxis.a0();

            for(int j = from; j < to; ++j) {
                float y = (this.yAxis.l[j] - this.yAxis.H) * factor;
                Utils2.getPosition(center, y, this.chart.getRotationAngle(), pOut);
                c.drawText(this.yAxis.r(j), pOut.x + xOffset, pOut.y, this.axisLabelPaint);
            }

            MPointF.recycleInstance(center);
            MPointF.recycleInstance(pOut);
        }
    }

    @Override
    public void renderLimitLines(Canvas canvas) {
        List<LimitLine> limitLines = this.yAxis.x();
        if (limitLines == null) {
            return;
        }

        float sliceangle = chart.getSliceAngle();

        // calculate the factor that is needed for transforming the value to
        // pixels
        float factor = chart.getFactor();

        MPointF center = chart.getCenterOffsets();
        MPointF pOut = MPointF.getInstance(0, 0);
        for (int i = 0; i < limitLines.size(); i++) {
            LimitLine l = limitLines.get(i);

            if (!l.f())
                continue;

            limitLinePaint.setColor(l.o());
            limitLinePaint.setPathEffect(l.k());
            limitLinePaint.setStrokeWidth(l.p());

            // r is the offset of l.n() above the chart's y minimum, times the same factor
            // renderAxisLabels uses.
            float r = (l.n() - chart.getYChartMin()) * factor;

            path.reset();

            Preconditions.checkNotNull(chart.getData());
            // An enabled limit line is not drawn; reaching it ends here.
            throw null;
        }

        MPointF.recycleInstance(center);
        MPointF.recycleInstance(pOut);
    }
}
