package com.welderex.wear;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartDataSet {
	private Typeface typeface;
	protected List colors = null;
	protected List values = null;
	protected float yMax = 0f;
	protected float yMin = 0f;
	private float yValueSum = 0f;
	private String label = "DataSet";
	private boolean visible = true;
	protected boolean highlightEnabled = true;
	private int valueTextColor = Color.BLACK;
	private float valueTextSize = 17f;
	protected AxisFormatter valueFormatter;
	protected YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

	/**
	 * A null list becomes an empty one. yMin, yMax and the value sum are computed only here, so
	 * later edits to the list from getEntries do not update them.
	 */
	public ChartDataSet(List values, String label) {
		this.label = label;
		this.values = values;
		if (this.values == null) {
			this.values = new ArrayList();
		}

		colors = new ArrayList();
		colors.add(Color.rgb(140, 234, 255));

		calcMinMax();// set yMin, yMax

		calcValueSum();
	}

	/**
	 * Sums absolute values and skips null entries, e.g. entries -2 and 3 give 5.
	 */
	private void calcValueSum() {
		yValueSum = 0;

		for (int i = 0; i < values.size(); i++) {
			ChartEntry2 e = (ChartEntry2) values.get(i);
			if (e != null) {
				yValueSum += Math.abs(e.getValue());
			}
		}
	}

	public void setHighlightEnabled(boolean enabled) {
		highlightEnabled = enabled;
	}

	public void setValueFormatter(AxisFormatter f) {
		// A null formatter is ignored and the previous one is kept.
		if (f == null)
			return;
		else
			valueFormatter = f;
	}

	public void setValueTextColor(int color) {
		this.valueTextColor = color;
	}

	public void setValueTextSize(float size) {
		// Takes dp and stores pixels; getValueTextSize returns the pixel value.
		this.valueTextSize = Utils2.convertDpToPixel(size);
	}

	public String describe() {
		StringBuffer sb = new StringBuffer();
		sb.append("DataSet, label: " + label + ", entries: " + values.size()
				+ "\n");

		return sb.toString();
	}

	/**
	 * calculates the minimum / maximum y-value
	 */
	protected void calcMinMax() {
		// With no entries, yMin and yMax keep their field values, 0 unless set elsewhere.
		if (values.size() == 0)
			return;

		// Seeded from the first entry, so that entry must be non-null.
		yMin = ((ChartEntry2) values.get(0)).getValue();
		yMax = ((ChartEntry2) values.get(0)).getValue();

		for (int i = 0; i < values.size(); i++) {
			ChartEntry2 e = (ChartEntry2) values.get(i);
			if (e != null) {
				if (e.getValue() < yMin)
					yMin = e.getValue();

				if (e.getValue() > yMax)
					yMax = e.getValue();
			}
		}
	}

	public YAxis.AxisDependency getAxisDependency() {
		return axisDependency;
	}

	/**
	 * Returns the first color (index 0) that is used for this DataSet.
	 * 
	 * @return
	 */
	public int getColor() {
		return (Integer) colors.get(0);
	}

	/**
	 * Returns the color at the given index of the DataSet's color array.
	 * 
	 * @param index
	 * @return
	 */
	public int getColor(int index) {
		// The index wraps around. For example, with 3 colors, index 4 gives color 1.
		return (Integer) colors.get(index % colors.size());
	}

	/**
	 * returns all colors
	 * 
	 * @return
	 */
	public List getColors() {
		return colors;
	}

	/**
	 * Returns the number of entries this DataSet holds.
	 * 
	 * @return
	 */
	public int getEntryCount() {
		return values.size();
	}

	/**
	 * Binary-searches the entries for the given x-index. Returns the first
	 * matching entry, otherwise the last entry visited by the search, or null
	 * if there are no entries.
	 * 
	 * @param xVal
	 * @return
	 */
	public ChartEntry2 getEntryForXValue(int xVal) {

		// Assumes the entries are sorted by x-index in ascending order.
		int low = 0;
		int high = values.size() - 1;
		int closest = 0;
		ChartEntry2 closestObject = null;

		while (low <= high) {
			closest = (high + low) / 2;

			if (xVal == ((ChartEntry2) values.get(closest)).getXIndex()) {

				// Steps back over equal x-indexes so the first duplicate is returned.
				while (closest > 0
						&& ((ChartEntry2) values.get(closest - 1)).getXIndex() == xVal)
					closest--;

				return (ChartEntry2) values.get(closest);
			}

			if (xVal > ((ChartEntry2) values.get(closest)).getXIndex())
				low = closest + 1;
			else
				high = closest - 1;

			// Remembers the last probed entry as the fallback result.
			closestObject = (ChartEntry2) values.get(closest);
		}

		return closestObject;
	}

	/**
	 * Returns the position of the given Entry in the values-array of this
	 * DataSet.
	 * 
	 * @param e
	 * @return
	 */
	public int getEntryIndex(ChartEntry2 e) {
		for (int i = 0; i < values.size(); i++) {
			// Compares with equalTo rather than by reference. Returns -1 when no entry matches.
			if (e.equalTo((ChartEntry2) values.get(i)))
				return i;
		}
		return -1;
	}

	/**
	 * returns the label string that describes the DataSet
	 * 
	 * @return
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * returns the number of entries this DataSet holds
	 * 
	 * @return
	 */
	public int getValueCount() {
		return values.size();
	}

	/**
	 * returns the formatter used for formatting the values in the data set
	 * 
	 * @return
	 */
	public AxisFormatter getValueFormatter() {
		// Without a formatter set, a new DecimalAxisFormatter(1) is built on every call.
		if (valueFormatter == null)
			return new DecimalAxisFormatter(1);
		return valueFormatter;
	}

	public int getValueTextColor() {
		return valueTextColor;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	/**
	 * returns the maximum y-value this DataSet holds
	 * 
	 * @return
	 */
	public float getYMax() {
		return yMax;
	}

	/**
	 * returns the minimum y-value this DataSet holds
	 * 
	 * @return
	 */
	public float getYMin() {
		return yMin;
	}

	/**
	 * Returns the y-value of the entry found for the given x-value, or
	 * Float.NaN if no entry is found.
	 * 
	 * @param xVal
	 * @return
	 */
	public float getYValue(int xVal) {
		ChartEntry2 e = getEntryForXValue(xVal);
		if (e != null)
			return e.getValue();
		return Float.NaN;
	}

	/**
	 * Returns the array of entries this DataSet represents.
	 * 
	 * @return
	 */
	public List getEntries() {
		return values;
	}

	public float getYValueSum() {
		return yValueSum;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(describe());

		for (int i = 0; i < values.size(); i++) {
			buffer.append(((ChartEntry2) values.get(i)).toString() + " ");
		}
		return buffer.toString();
	}

	public boolean isHighlightEnabled() {
		return highlightEnabled;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * True when no formatter is set or the set one is a DecimalAxisFormatter.
	 */
	public boolean isDefaultValueFormatter() {
		if (valueFormatter == null)
			return true;

		if (valueFormatter instanceof DecimalAxisFormatter)
			return true;
		else
			return false;
	}

	/** removes all colors of this DataSet */
	public void resetColors() {
		colors = new ArrayList();
	}

	/** sets the axis this DataSet depends on */
	public void setAxisDependency(YAxis.AxisDependency dependency) {
		axisDependency = dependency;
	}

	/** sets the color that is used for this DataSet */
	public void setColor(int color) {
		// Replaces every existing color with this single one.
		resetColors();
		colors.add(color);
	}
}
