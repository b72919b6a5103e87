/*
 * Shows one icon per WatchData in the list passed to setWatches, each tied to that watch's eid,
 * and marks one icon as selected. setWatches stores the list and calls refreshTabs, which rebuilds
 * the icons only when the eid sequence changed and then selects the first. selectWatch moves the
 * selected image to the icon whose eid matches. The watches, tabItems and selectedIndex fields
 * stay index-aligned after each rebuild.
 */
package com.evdevan.xun.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bralalor.client.R;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;

public class TabSignLayout extends LinearLayout {
    /**
     * Raw list whose elements are cast to WatchData; any other element type throws
     * ClassCastException in refreshTabs.
     */
    private ArrayList watches = new ArrayList();
    private ArrayList<TabItem> tabItems = new ArrayList<>();
    /**
     * Index in tabItems of the icon showing the selected image; it is reset to 0 on every rebuild.
     */
    private int selectedIndex = 0;
    private Context context;

    public TabSignLayout(Context context){
        super(context);
        this.context = context;
    }

    private void refreshTabs(){
        // The old tabs are kept only when the new list has the same eids in the same order.
        boolean same = watches.size() == tabItems.size();
        // Example: old eids [a,b] and new [a,c] have equal sizes, but i=1 mismatches, so the tabs
        // are rebuilt. Going from [a,b] to [a,b,c] fails the size check, so the loop never runs.
        for(int i=0; same && i<tabItems.size(); i++) {
            same = TextUtils.equals(tabItems.get(i).eid, ((WatchData)watches.get(i)).getEid());
        }
        // Two empty lists also count as the same, so nothing is rebuilt.
        if(same) {
            LogUtil.e("no list change.");
            return;
        }
        //去除之前的旧View
        removeAllViews();
        tabItems.clear();
        selectedIndex = 0;
        //添加新的View
        for(int i=0;i<watches.size();i++){
            ImageView tabIcon = new ImageView(context);
            ViewGroup.MarginLayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // These margin values are pixels, not dp.
            params.setMarginStart(6);
            params.setMarginEnd(6);
            tabIcon.setLayoutParams(params);
            tabIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);

            tabIcon.setImageResource(R.drawable.img_watch_unsel);
            TabItem item = new TabItem(((WatchData)watches.get(i)).getEid(),tabIcon);
            tabItems.add(item);
            addView(tabIcon);
        }
        // With no watches there is no icon at index 0 to mark.
        if(!tabItems.isEmpty()) {
            tabItems.get(selectedIndex).icon.setImageResource(R.drawable.img_watch_sel);
        }
        invalidate();
    }

    /**
     * 配置新设备列表
     *
     * @param watches 新的设备列表
     */
    public void setWatches(ArrayList watches) {
        // Keeps the caller's list itself. Edits to it later show in getTabCount but rebuild no
        // icons until setWatches is called again.
        this.watches = watches;
        refreshTabs();
    }

    public void selectWatch(String eid){
        if(tabItems.isEmpty()) {
            return;
        }
        // The old selection is cleared before the search. If no icon has this eid, none stays
        // marked and selectedIndex keeps its old value. eid must be non-null.
        tabItems.get(selectedIndex).icon.setImageResource(R.drawable.img_watch_unsel);
        for(int i=0;i<tabItems.size();i++) {
            if(eid.equals(tabItems.get(i).eid)) {
                tabItems.get(i).icon.setImageResource(R.drawable.img_watch_sel);
                selectedIndex = i;
                break;
            }
        }
        LogUtil.e("dev--- selectWatch:    invalidate()");
        invalidate();
    }

    public int getTabCount(){
        // Reads the stored list rather than tabItems; both have the same size right after
        // setWatches.
        return watches.size();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public TabSignLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TabSignLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Pairs an eid with its icon so selectWatch can find the icon to mark.
     */
    static class TabItem{
        String eid;
        ImageView icon;

        public TabItem(String eid, ImageView icon){
            this.eid = eid;
            this.icon = icon;
        }
    }
}
