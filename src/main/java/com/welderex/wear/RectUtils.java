/*
 * Geometry helpers for RectF: flatten a rectangle into four corner points, find its center,
 * measure two edge lengths from a corner array, and compute the axis-aligned box enclosing a list
 * of points. The corners output is the x,y pair layout that edgeLengths and boundingRect read.
 */
package com.welderex.wear;

import android.graphics.RectF;

/**
 * RectF 辅助类
 * 获取尺寸，顶点坐标，几何中心点坐标，获取最小外接矩形边长等
 */
public abstract class RectUtils {

    /**
     * <pre>
     *     P1-P4的顺序    默认为顺时针
     *
     *      P1  P2
     *      P4  P3
     * </pre>
     */
    public static float[] corners(final RectF rectF) {
        // Eight floats as x,y pairs: top-left, top-right, bottom-right, bottom-left.
        final float corners[] = new float[]{
                rectF.left, rectF.top,    //P1
                rectF.right, rectF.top,   //P2
                rectF.right, rectF.bottom,//P3
                rectF.left, rectF.bottom, //P4
        };
        return corners;
    }

    /**
     * 获取矩形的中心点坐标
     *
     * @return x = float[0]; y = float[1]
     */
    public static float[] centerPoint(final RectF rectF) {
        return new float[]{rectF.centerX(), rectF.centerY()};
    }

    /**
     * Reads only the first three points, so it needs at least six values: edges[0] is P1 to P2 and
     * edges[1] is P2 to P3. Example: corners of (0,0,4,3) give 4 and 3.
     */
    public static float[] edgeLengths(final float corners[]) {
        final float edges[] = new float[]{
                (float) Math.sqrt(Math.pow(corners[0] - corners[2], 2.0) + Math.pow(corners[1] - corners[3], 2.0)),
                (float) Math.sqrt(Math.pow(corners[2] - corners[4], 2.0) + Math.pow(corners[3] - corners[5], 2.0)),
        };
        return edges;
    }

    /**
     * 由顶点坐标计算最小外接矩形
     * <pre>
     *     c = [x1, y1, x2, y2, ...]
     * </pre>
     *
     * @return 最小外接矩形
     */
    public static RectF boundingRect(final float c[]) {

        // Starts inverted at positive and negative infinity so the first point sets every side;
        // with fewer than two values the loop never runs and the infinite bounds are returned.
        final RectF rect = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);

        // Walks x,y pairs with c[i-1] as x and c[i] as y; an odd trailing value is skipped.
        // Example: (1,5) and (3,2) give left 1, top 2, right 3, bottom 5.
        for (int i = 1; i < c.length; i += 2) {
            rect.left = c[i - 1] < rect.left ? c[i - 1] : rect.left;
            rect.top = c[i] < rect.top ? c[i] : rect.top;
            rect.right = c[i - 1] > rect.right ? c[i - 1] : rect.right;
            rect.bottom = c[i] > rect.bottom ? c[i] : rect.bottom;
        }

        // Swaps sides only if left exceeds right or top exceeds bottom; after at least one point
        // min and max are already ordered.
        rect.sort();

        return rect;
    }
}
