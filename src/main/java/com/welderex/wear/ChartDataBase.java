package com.welderex.wear;

import com.github.mikephil.charting.components.YAxis;

import java.util.Arrays;
import java.util.List;

public abstract class ChartDataBase {

	protected float yMax = 0.0f;

	protected float yMin = 0.0f;

	protected float leftYMax = 0.0f;

	protected float leftYMin = 0.0f;

	protected float rightYMax = 0.0f;

	protected float rightYMin = 0.0f;

	private float yValueSum = 0.0f;
	private int entryCount = 0;

	protected List mXVals;

	protected List<ChartDataSet> mDataSets;

	/** average length of all strings in the x-vals */
	private float averageLength = 0f;

	public ChartDataBase(List xVals, List dataSets) {
		this.mXVals = xVals;
		mDataSets = dataSets;

		calcAll(dataSets);
	}

	private List toList(String[] strArray) {
		return Arrays.asList(strArray);
	}

	public ChartDataBase(String[] xVals, List dataSets) {
		mXVals = toList(xVals);
		mDataSets = dataSets;

		calcAll(dataSets);
	}

	/**
	 * calculates the average length (in characters) across all x-value strings
	 */
	private void calcAverageLength() {

		if (mXVals.size() <= 0) {
			averageLength = 1;
			return;
		}

		float sum = 0;
		for (int i = 0; i < mXVals.size(); i++)
			sum += ((String) mXVals.get(i)).length();

		averageLength = sum / mXVals.size();
	}

	private void fillMissingAxis(ChartDataSet left, ChartDataSet right) {

		if (left == null) {
			this.leftYMax = rightYMax;
			this.leftYMin = rightYMin;
		} else if (right == null) {
			this.rightYMax = leftYMax;
			this.rightYMin = leftYMin;
		}
	}

	/**
	 * checks if all DataSet entries have a maximum of x-values of the length of
	 * the x-values array, no more.
	 */
	private void validateDataSets(List dataSets) {

		if (dataSets == null)
			return;

		for (int i = 0; i < dataSets.size(); i++) {
			if (((ChartDataSet) dataSets.get(i)).getEntries().size() > mXVals.size()) {
				throw new IllegalArgumentException("One or more of the DataSet Entry arrays are longer than the x-values array of this ChartData object.");
			}
		}
	}

	public void setHighlightEnabled(boolean enabled) {
		for (ChartDataSet set : mDataSets)
			set.setHighlightEnabled(enabled);
	}

	/**
	 * Calculates the minimum value and the maximum value of the y-vals.
	 */
	protected void calcMinMax(List dataSets) {

		if (dataSets == null || dataSets.size() < 1) {
			yMax = 0.0f;
			yMin = 0.0f;
			return;
		}

		yMin = ((ChartDataSet) dataSets.get(0)).getYMin();
		yMax = ((ChartDataSet) dataSets.get(0)).getYMax();

		for (int i = 0; i < dataSets.size(); i++) {

			if (((ChartDataSet) dataSets.get(i)).getYMin() < yMin)
				yMin = ((ChartDataSet) dataSets.get(i)).getYMin();

			if (((ChartDataSet) dataSets.get(i)).getYMax() > yMax)
				yMax = ((ChartDataSet) dataSets.get(i)).getYMax();
		}

		ChartDataSet first = getFirstLeftDataSet();

		if (first != null) {
			leftYMax = first.getYMax();
			leftYMin = first.getYMin();

			for (ChartDataSet dataSet : (List<ChartDataSet>) dataSets) {
				if (dataSet.getAxisDependency() == YAxis.AxisDependency.LEFT) {
					if (dataSet.getYMin() < leftYMin)
						leftYMin = dataSet.getYMin();

					if (dataSet.getYMax() > leftYMax)
						leftYMax = dataSet.getYMax();
				}
			}
		}

		ChartDataSet firstRight = getFirstRightDataSet();

		if (firstRight != null) {
			rightYMax = firstRight.getYMax();
			rightYMin = firstRight.getYMin();

			for (ChartDataSet dataSet : (List<ChartDataSet>) dataSets) {
				if (dataSet.getAxisDependency() == YAxis.AxisDependency.RIGHT) {
					if (dataSet.getYMin() < rightYMin)
						rightYMin = dataSet.getYMin();

					if (dataSet.getYMax() > rightYMax)
						rightYMax = dataSet.getYMax();
				}
			}
		}

		// in case there is only one axis, adjust the second axis
		fillMissingAxis(first, firstRight);
	}

	/**
	 * calc the the count of entries over all DataSets
	 */
	protected void calcEntryCount(List dataSets) {

		entryCount = 0;

		if (dataSets == null)
			return;

		for (int i = 0; i < dataSets.size(); i++) {
			entryCount += ((ChartDataSet) dataSets.get(i)).getEntryCount();
		}
	}

	/**
	 * Calc the sum of the absolute y-value sums of all datasets
	 */
	protected void calcYValueSum(List dataSets) {

		yValueSum = 0;

		if (dataSets == null)
			return;

		for (int i = 0; i < dataSets.size(); i++) {
			yValueSum += Math.abs(((ChartDataSet) dataSets.get(i)).getYValueSum());
		}
	}

	/**
	 * Returns the average length of the strings in the x-vals array.
	 */
	public float getAverageLength() {
		return averageLength;
	}

	/**
	 * Returns the total y-value sum across all DataSet objects.
	 */
	public float getYValueSum() {
		return yValueSum;
	}

	/**
	 * Returns the total number of y-values across all DataSet objects.
	 */
	public int getEntryCount() {
		return entryCount;
	}

	/**
	 * returns the minimum y-value for the specified axis-dependency; any
	 * dependency other than left returns the right min value
	 */
	public float getYMinForAxis(YAxis.AxisDependency axis) {

		if (axis == YAxis.AxisDependency.LEFT)
			return leftYMin;
		else
			return rightYMin;
	}

	/**
	 * returns the maximum y-value for the specified axis-dependency; any
	 * dependency other than left returns the right max value
	 */
	public float getYMaxForAxis(YAxis.AxisDependency axis) {

		if (axis == YAxis.AxisDependency.LEFT)
			return leftYMax;
		else
			return rightYMax;
	}

	/**
	 * Returns the minimum value of all yVals of all yVals-Arrays.
	 */
	public float getYMin() {
		return yMin;
	}

	/**
	 * Returns the maximum value of all yValArrays.
	 */
	public float getYMax() {
		return yMax;
	}

	public List getXVals() {
		return mXVals;
	}

	/**
	 * Returns the number of x-values.
	 */
	public int getXValCount() {
		return mXVals.size();
	}

	/**
	 * Get the Entry for a corresponding highlight object
	 */
	public ChartEntry2 getEntryForHighlight(ChartHighlight highlight) {
		return mDataSets.get(highlight.getDataSetIndex()).getEntryForXValue((int) highlight.getX());
	}

	/**
	 * Returns the DataSet object at the given index in the DataSets array.
	 */
	public ChartDataSet getDataSetByIndex(int index) {

		if (mDataSets == null || index < 0
		    || index >= mDataSets.size())
			return null;

		return mDataSets.get(index);
	}

	public int getDataSetCount() {
		if (mDataSets == null)
			return 0;

		return mDataSets.size();
	}

	public List getDataSets() {
		return mDataSets;
	}

	public void clearDataSets() {
		mDataSets.clear();
		recalculate();
	}

	/**
	 * returns the first DataSet with dependency left
	 */
	public ChartDataSet getFirstLeftDataSet() {

		for (ChartDataSet set : mDataSets) {

			if (set.getAxisDependency() == YAxis.AxisDependency.LEFT)
				return set;
		}

		return null;
	}

	/**
	 * returns the first DataSet with dependency right
	 */
	public ChartDataSet getFirstRightDataSet() {

		for (ChartDataSet set : mDataSets) {

			if (set.getAxisDependency() == YAxis.AxisDependency.RIGHT)
				return set;
		}

		return null;
	}

	/**
	 * Returns the index of the provided DataSet in the DataSets array. Returns
	 * -1 if the DataSet was not found.
	 */
	public int getDataSetIndex(ChartDataSet d) {

		for (int i = 0; i < mDataSets.size(); i++) {
			if (mDataSets.get(i) == d)
				return i;
		}

		return -1;
	}

	protected void calcAll(List dataSets) {

		// calc minimum and maximum y value over all datasets
		validateDataSets(dataSets);
		calcMinMax(dataSets);
		calcYValueSum(dataSets);
		calcEntryCount(dataSets);
		calcAverageLength();
	}

	/**
	 * Call this method to let the ChartData know that the underlying DataSets
	 * have changed. Calling this performs all necessary recalculations needed
	 * when changing the data set.
	 */
	public void recalculate() {
		calcAll(mDataSets);
	}
}
