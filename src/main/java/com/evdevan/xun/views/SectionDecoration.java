/*
 * Reserves a header gap above the first item of each group in a RecyclerView and paints a
 * background, a title and a divider into it. Group membership comes from the callback: a position
 * starts a group when it is position 0 or its group id differs from the one before. getItemOffsets
 * and onDraw both use that test, so the space reserved and what is drawn line up. A group id of
 * "-1" gets no header, and an empty title removes the gap.
 */
package com.evdevan.xun.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.beans.DeviceWifiBean2;
import com.evdevan.xun.utils.DensityUtil;

import java.util.List;

public class SectionDecoration extends RecyclerView.ItemDecoration {
    /**
     * Indexed by adapter position, and each entry is cast to DeviceWifiBean2, so the list must
     * match the adapter's order.
     */
    private List items;
    private TextPaint textPaint;
    private Paint bgPaint, linePaint;
    /**
     * Height in pixels of the gap reserved above a group's first item, and also of the background
     * drawn into it.
     */
    private float sectionTopHeight;
    private float sidePadding;
    /**
     * Distance from the child's top edge up to the title's baseline.
     */
    private float textBottomOffset;
    private SectionCallback callback;

    /**
     * getGroupId must not return null, because both callers call equals on the result.
     */
    public interface SectionCallback {
        //分组的id
        String getGroupId(int position);

        //分组的title
        String getSectionTitle(int position);
    }

    public SectionDecoration(List items, Context context, SectionCallback callback) {

        //Set resources
        Resources resources = context.getResources();

        //Set section header configs
        this.items = items;
        this.callback = callback;
        bgPaint = new Paint();
        bgPaint.setColor(resources.getColor(R.color.bg_color));

        linePaint = new Paint();
        linePaint.setColor(resources.getColor(R.color.line_grey));
        linePaint.setStrokeWidth(1);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtil.dip2px(context, 14));
        textPaint.setColor(context.getResources().getColor(R.color.black));
        textPaint.setTextAlign(Paint.Align.LEFT);

        sectionTopHeight = resources.getDimensionPixelSize(R.dimen.sectioned_top);
        sidePadding = resources.getDimensionPixelSize(R.dimen.divideleftandright);
        textBottomOffset = resources.getDimensionPixelSize(R.dimen.sectioned_alignBottom);
    }

    //判断前一个group与当前View对应的item的group是否一致
    private boolean isGroupFirst(int pos) {
        // Position 0 always starts a group; otherwise ids A, A, B make position 2 a start and
        // position 1 not.
        if (pos == 0) {
            return true;
        } else {
            boolean isFrist = false;
            String preGroupId = callback.getGroupId(pos - 1);
            String groupId = callback.getGroupId(pos);
            if (!preGroupId.equals(groupId)) {
                isFrist = true;
            }
            return isFrist;
        }
    }

    //获取偏移量
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
            state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Offsets apply per adapter position, so the header gap stays with its item as the list
        // scrolls.
        int pos = parent.getChildAdapterPosition(view);

        // 判断是否和蓝牙设备列表混淆
        if (callback.getGroupId(pos).equals("-1")){
            // Leaves the offsets as the base class set them, so no header gap.
            return;
        }

        //获取组名
        if (isGroupFirst(pos)) {//是否是某一组的第一个item
            //留出头部偏移
            outRect.top = (int) sectionTopHeight;
            // Even a group's first item gets no gap when its title is empty.
            DeviceWifiBean2 wifiBean2 = (DeviceWifiBean2) items.get(pos);
            if (wifiBean2.getTitle().equals("")){
                outRect.top = 0;
            }
        } else {
            outRect.top = 0;
        }
    }

    //绘制View到表面
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // The header spans from the RecyclerView's left edge to its right edge.
        float left = parent.getLeft();
        float right = parent.getRight();

        int childSize = parent.getChildCount();
        // Only children currently attached are visited, so headers are drawn just for visible
        // items.
        for (int i = 0; i < childSize; i++) {
            boolean isBreak = false;
            //获取视图
            View child = parent.getChildAt(i);
            //获取Adapter中对应的position
            int pos = parent.getChildAdapterPosition(child);

            // 判断是否和蓝牙设备列表混淆
            if (callback.getGroupId(pos).equals("-1")){
                // A "-1" group ends the loop, so no children after it get headers on this pass.
                isBreak = true;
            } else {
                //获取组名
                String groupName = callback.getSectionTitle(pos);

                // Top and bottom are equal, so this rectangle has no height; the loop then stops,
                // and later children get no headers.
                if (groupName.equals("")) {
                    //Set bg colour
                    c.drawRect(left, child.getTop(), right, child.getTop(), bgPaint);
                    break;
                } else {
                    // Drawing fills the gap that getItemOffsets reserved. With a 40 px gap and a
                    // child top of 100, the background covers y 60 to 100 and the title sits
                    // textBottomOffset above 100.
                    if (isGroupFirst(pos)) {//是否是某一组的第一个item
                        //Set bg colour
                        c.drawRect(left, child.getTop() - sectionTopHeight, right, child.getTop(), bgPaint);
                        //Draw group label
                        c.drawText(groupName, left + sidePadding, child.getTop() - textBottomOffset, textPaint);
                        // A divider inset by sidePadding on both sides, one or two pixels above
                        // the child's top edge.
                        c.drawLine(left + sidePadding, child.getTop() - 2, right - sidePadding, child.getTop() - 1, linePaint);
                    }
                }
            }

            if (isBreak){
                break;
            }
        }
    }

    /**
     * Only defers to the base class, so nothing is drawn on top of the children.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
}
