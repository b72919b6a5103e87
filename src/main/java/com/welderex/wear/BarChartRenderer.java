/*
 * Turns each entry of a data set into bar rectangles through addBar. An entry gives one rectangle
 * per stack segment when stacking is on and it has values, and otherwise one rectangle from zero
 * to its value; heights are scaled by phaseY.
 */
package com.welderex.wear;

import com.github.mikephil.newcharting.data.BarEntry;

public class BarChartRenderer extends BarRendererBase {

	public BarChartRenderer(int size, int dataSetCount, boolean stacked) {
		super(size, dataSetCount, stacked);
	}

	@Override
	public void drawDataSet(LineDataSetStyle dataSet) {

		float size = dataSet.getEntryCount() * phaseX;
		float barWidthHalf = barWidth / 2.0f;

		// The bound is a float scaled by phaseX, so with phaseX 0.5 and 10 entries only indices 0
		// to 4 are drawn.
		for (int index = 0; index < size; index++) {

			BarEntry entry = (BarEntry) dataSet.getEntryForIndex(index);
			if (entry != null) {

				float x = entry.f();
				float y = entry.c();
				float[] vals = entry.m();

				if (containsStacks && vals != null) {

					// start of the current segment; between segments it holds the negative stack end
					float start = -entry.j();
					float posY = 0.0f;
					int stackIndex = 0;
					while (stackIndex < vals.length) {

						float value = vals[stackIndex];
						float end;
						float negY;

						// Positive values stack upward from posY, while negY carries the running
						// start for negative values and is restored after each bar; vals {2, 3}
						// give bars 0..2, then 2..5.
						if (value >= 0.0f) {
							end = value + posY;
							negY = start;
							start = posY;
							posY = end;
						} else {
							end = Math.abs(value) + start;
							negY = Math.abs(value) + start;
						}

						float low = x - barWidthHalf;
						float high = x + barWidthHalf;
						float left;
						if (inverted) {
							left = start >= end ? start : end;
							if (!(start <= end)) {
								start = end;
							}
						} else {
							float max = start >= end ? start : end;
							if (!(start <= end)) {
								start = end;
							}
							left = start;
							start = max;
						}

						float phase = phaseY;
						addBar(left * phase, high, start * phase, low);
						stackIndex++;
						start = negY;
					}
				} else {

					float low = x - barWidthHalf;
					float high = x + barWidthHalf;
					float left;
					if (inverted) {
						if (y >= 0.0f) {
							left = y;
						} else {
							left = 0.0f;
						}
						if (!(y <= 0.0f)) {
							y = 0.0f;
						}
					} else {
						// Left becomes the lower end and y the upper; y = -3 gives addBar(-3 *
						// phaseY, high, 0, low), while y = 4 gives addBar(0, high, 4 * phaseY,
						// low).
						float max = y >= 0.0f ? y : 0.0f;
						if (!(y <= 0.0f)) {
							y = 0.0f;
						}
						left = y;
						y = max;
					}

					if (y > 0.0f) {
						y *= phaseY;
					} else {
						left *= phaseY;
					}

					addBar(left, high, y, low);
				}
			}
		}

		reset();
	}
}
