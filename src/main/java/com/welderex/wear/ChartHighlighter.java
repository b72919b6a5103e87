/*
 * Turns a touch position in pixels into the nearest highlighted data point. The touch is first
 * converted to chart values, and only its x value is kept. Every highlight-enabled data set then
 * contributes candidates at that x. The axis whose candidate lies vertically closest to the touch
 * is chosen, and the candidate on that axis nearest in straight-line pixel distance is returned,
 * provided it lies within the chart's maximum highlight distance. Candidates are gathered into one
 * reused buffer, so each lookup replaces the previous lookup's list.
 */
package com.welderex.wear;

import com.github.mikephil.newcharting.components.YAxis;
import com.github.mikephil.newcharting.data.DataSet;
import com.github.mikephil.newcharting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Determines the closest Highlight index of the DataSet the user touched.
 */
public class ChartHighlighter implements IHighlighter {
    
    /**
     * Supplies the data, the per-axis transformers and the maximum highlight distance; set once by
     * the constructor.
     */
    protected ChartDataProvider chart;
    
    /**
     * buffer for storing previously highlighted values
     */
    protected List highlightBuffer = new ArrayList<>();
    
    public ChartHighlighter(ChartDataProvider chart) {
        this.chart = chart;
    }
    
    @Override
    public Highlight getHighlight(float x, float y) {
        
        PointD pos = getValuesByTouch(x, y); //获取触摸点在曲线上坐标点
        // Only x is kept because candidates are first matched by x value; y is compared later in
        // pixels against the raw touch y.
        float xVal = (float) pos.x; //获取触摸点的变化后在曲线上的坐标
        
        // x is copied out before recycling because the pooled object can be handed out again
        // afterwards.
        PointD.recycleInstance(pos); //重入对象池
        
        return getClosestHighlight(xVal, x, y);
    }
    
    /**
     * 获取与用户触摸点最靠近的Highlight对象
     */
    protected Highlight getClosestHighlight(float xVal, float x, float y) {
        List closestValues = getHighlightsAt(xVal, x, y);
        
        // No enabled data set had an entry near xVal, so there is nothing to highlight.
        if (closestValues.isEmpty()) {
            return null;
        }
        
        // An axis with no candidates yields Float.MAX_VALUE here.
        float leftAxisMinDist = getMinDistance(closestValues, y, YAxis.AxisDependency.LEFT);
        float rightAxisMinDist = getMinDistance(closestValues, y, YAxis.AxisDependency.RIGHT);
        
        // Ties go to RIGHT. Example: LEFT candidates 5 px and 20 px from the touch height, RIGHT
        // candidate 12 px: 5 < 12 picks LEFT. If only right-axis sets have candidates, LEFT stays
        // at Float.MAX_VALUE and RIGHT wins.
        YAxis.AxisDependency axis = leftAxisMinDist < rightAxisMinDist ? YAxis.AxisDependency.LEFT : YAxis.AxisDependency.RIGHT;
        // Starting the search at the chart's maximum means a farther candidate is never returned,
        // so findClosest may yield null.
        float minDistance = chart.getMaxHighlightDistance();
        
        return findClosest(closestValues, x, y, axis, minDistance);
    }
    
    /**
     * 获取与触摸最近的代表 highlight
     */
    public Highlight findClosest(List closestValues, float x, float y,
                                 YAxis.AxisDependency axis, float minDistance) {
        
        Highlight closest = null;
        //根据指定的AxisDependency确定最近的highlight，axis为null时不限轴
        for (int i = 0; i < closestValues.size(); i++) {
            Highlight highlight = (Highlight) closestValues.get(i);
            if (axis == null || highlight.getAxis() == axis) {
                float distance = calcDistance(x, y, highlight.getXPx(), highlight.getYPx());
                // Strict comparison: a candidate exactly at the limit is rejected, and among equal
                // distances the first in list order wins.
                if (distance < minDistance) {
                    minDistance = distance;
                    closest = highlight;
                }
            }
        }
        
        return closest;
    }
    
    /**
     * 获取最小距离
     */
    protected float getMinDistance(List closestValues, float y, YAxis.AxisDependency axis) {
        float distance = Float.MAX_VALUE;
        //遍历，判断当前highlight的元素是否属于指定的AxisDependency
        for (int i = 0; i < closestValues.size(); i++) {
            Highlight highlight = (Highlight) closestValues.get(i);
            if (highlight.getAxis() == axis) {
                // Only vertical pixel distance counts when ranking the axes.
                float tempDistance = Math.abs(getHighlightY(highlight) - y);
                if (tempDistance < distance) {
                    distance = tempDistance;
                }
            }
        }
        
        return distance;
    }
    
    /**
     * 获取到当前highlight的坐标y
     */
    protected float getHighlightY(Highlight h) {
        return h.getYPx();
    }
    
    /**
     * 获取所有启用高亮的数据集在该x值处的highlight
     */
    protected List getHighlightsAt(float xVal, float x, float y) {
        // The shared buffer is cleared and returned, so this call empties the list a previous call
        // handed out; callers must finish with it before calling again.
        highlightBuffer.clear();
        
        ChartData chartData = getChartData();
        if (chartData == null) {
            // Returns the empty buffer when the chart has no data.
            return highlightBuffer;
        }
        
        int dataSetCount = chartData.getDataSetCount();
        for (int i = 0; i < dataSetCount; i++) {
            LineChartDataSet set = chartData.getDataSetByIndex(i);
            
            if (!set.isHighlightEnabled()) {
                continue;
            }
            
            //获取触摸点X轴上离的最近的highlight
            highlightBuffer.addAll(buildHighlights(set, i, xVal, DataSet.Rounding.CLOSEST));
        }
        return highlightBuffer;
    }
    
    protected List buildHighlights(LineChartDataSet set, int dataSetIndex, float xVal,
                                   DataSet.Rounding rounding) {
        ArrayList highlights = new ArrayList<>();
        
        // Exact x matches come first; otherwise all entries at the nearest x chosen by rounding
        // are used. Example: entries at x 1, 2 and 4, xVal 2.6, CLOSEST: no exact match, 2 is
        // nearest, so every entry at x 2 is taken.
        List entries = set.getEntriesForX(xVal);
        if (entries.size() == 0) {
            // Try to find closest x-value and take all entries for that x-value
            final Entry closest = set.getEntryForXValue(xVal, Float.NaN, rounding);
            if (closest != null) {
                entries = set.getEntriesForX(closest.getX());
            }
        }
        
        // Still empty when the set has no entries or the rounding lookup found none.
        if (entries.size() == 0) {
            return highlights;
        }
        for (Entry e : (List<Entry>) entries) {
            // Pixels come from the transformer of the set's own axis, so right-axis sets are
            // placed with the right-axis scale.
            PointD pixels = chart.getTransformer(set.getAxisDependency())
                    .getPixelForValues(e.getX(), e.getY());
            
            // Each highlight carries value and pixel coordinates plus the set index and axis,
            // which the distance and axis steps rely on.
            highlights.add(new Highlight(e.getX(), e.getY(), (float) pixels.x, (float) pixels.y,
                    dataSetIndex, set.getAxisDependency()));
        }
        
        return highlights;
    }
    
    /**
     * 获取触摸点坐标转换成图表曲线上的坐标
     */
    protected PointD getValuesByTouch(float x, float y) {
        // The left-axis transformer converts the touch whatever axes the sets use; getHighlight
        // keeps only the resulting x.
        return chart.getTransformer(YAxis.AxisDependency.LEFT).getValuesByTouchPoint(x, y);
    }
    
    /**
     * 计算触摸点与highlight对应位置的距离
     */
    protected float calcDistance(float x1, float y1, float x2, float y2) {
        // Euclidean pixel distance; a 3 px by 4 px offset gives 5.
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }
    
    /**
     * 获取图表数据
     */
    protected LineChartData getChartData() {
        return chart.getData();
    }
}
