/*
 * Feeds a ranked RecyclerView list of WAppInfoSnapShot entries. setSnapshot and setItems both
 * replace the whole contents and redraw every row. Each bind sets the rank badge, shows or hides
 * the rank area by showRankNum, and fills the detail item with the app's install status from
 * WatchAppManager. It also attaches row and install-button click handlers that forward to two
 * optional listeners.
 */
package com.evdevan.xun.WatchAppStore.V2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.WatchAppInstallUtils;
import com.welderex.wear.WatchAppManager;
import com.bralalor.client.R;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppInfoSnapShot;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WClassifySnapshot;
import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WAppClassifyV2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private final Context context;
    /**
     * Untyped list; each element is cast to WAppInfoSnapShot at bind time, so any other type fails
     * with ClassCastException there. Callers' data is copied in, never kept.
     */
    private final List items;
    /**
     * Either listener may be null; taps then do nothing. Both are read at click time, so they can
     * be set after binding.
     */
    private ItemClickListener itemClickListener, itemStateClickListener;

    public WAppClassifyV2Adapter(Context context) {

        this.context = context;
        items = new ArrayList<>();
    }

    public void setSnapshot(WClassifySnapshot snapshot) {

        // A null snapshot keeps the current items instead of clearing them.
        if(snapshot == null){
            return;
        }

        items.clear();
        Collections.addAll(items, snapshot.getList());
        notifyDataSetChanged();
    }

    public void setItems(List snapshot) {

        items.clear();
        // The argument must not be null, since addAll on null throws NullPointerException after
        // the list has already been cleared.
        items.addAll(snapshot);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return items == null ? 0 : items.size();
    }

    /**
     * Defaults to false, which hides the rank area; the setter does not redraw, so set it before
     * data arrives or notify afterwards.
     */
    private boolean showRankNum = false;
    public void setShowRankNum(boolean showRankNum) {

        this.showRankNum = showRankNum;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int p) {

        // Uses the bound position p. The rank badge and both click
        // listeners key off this value.
        final int position = p;
        final WAppInfoSnapShot snapshot = (WAppInfoSnapShot)items.get(position);
        ViewHoldClassifyV2Item viewHolder = (ViewHoldClassifyV2Item) holder;

        // Positions 0 to 2 use drawable badges with the text cleared; from position 3 the text is
        // position+1, for example position 3 shows "4", with the background removed. Each branch
        // resets both text and background because holders are recycled between positions.
        switch (position){
            case 0:
                viewHolder.rankNumView.setText(null);
                viewHolder.rankNumView.setBackgroundResource(R.drawable.wapp_class_type_0);
                break;
            case 1:
                viewHolder.rankNumView.setText(null);
                viewHolder.rankNumView.setBackgroundResource(R.drawable.wapp_class_type_1);
                break;
            case 2:
                viewHolder.rankNumView.setText(null);
                viewHolder.rankNumView.setBackgroundResource(R.drawable.wapp_class_type_2);
                break;
            default:
                int num = position+1;
                LogUtil.e("position:"+num);
                viewHolder.rankNumView.setBackground(null);
                viewHolder.rankNumView.setText(String.valueOf(num));
                break;
        }

        // Visibility is set on every bind for the same reason: a recycled holder keeps whatever
        // state it had before.
        if (showRankNum){
            viewHolder.numLayout.setVisibility(View.VISIBLE);
        }else{
            viewHolder.numLayout.setVisibility(View.GONE);
        }

        // Install status is looked up by app id on each bind, so a rebind reflects the current
        // state; the trailing "1" is passed through unchanged.
        WatchAppInstallUtils.bindDetailItem(context, viewHolder.detailItem, snapshot.getName(),
                snapshot.getDescription(), snapshot.getSize(), WatchAppManager.getInstance(context).getAppStatus(snapshot.getApp_id()),
                snapshot.getIcon(), snapshot.getApp_id(), snapshot.getVersion_code(),"1");

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(v, position, snapshot);
                }
            }
        });

        // The install button gets its own handler, so taps on it go to the state listener rather
        // than the row listener.
        viewHolder.detailItem.getInstall().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemStateClickListener != null){
                    itemStateClickListener.onItemClick(v, position, snapshot);
                }
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.watch_app_classify_item_v2, parent, false);
        return new ViewHoldClassifyV2Item(view);
    }

    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public void setItemStateClickListener(ItemClickListener itemClickListener){
        this.itemStateClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, WAppInfoSnapShot snapshot);
    }
}
