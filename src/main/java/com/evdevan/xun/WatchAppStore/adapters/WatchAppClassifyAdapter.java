/*
 * Shows a ranked list of apps. Each row gets a rank marker followed by an app card, filled by
 * WatchAppInstallUtils.bindDetailItem with the install state from WatchAppManager. The first three
 * ranks use badge drawables and later ranks a printed number, and the whole marker area can be
 * hidden with setRankVisible. Taps on the row or on its install button go to two separate
 * listeners, each given the row index.
 */
package com.evdevan.xun.WatchAppStore.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ItemClickListener2;
import com.welderex.wear.WatchAppInstallUtils;
import com.welderex.wear.WatchAppManager;
import com.bralalor.client.R;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppInfoSnapShot;
import com.evdevan.xun.utils.LogUtil;

import java.util.List;

public class WatchAppClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private final Context context;
    private final List items;
    /**
     * Defaults to showing ranks. A change takes effect only as rows are next bound, since the
     * setter does not notify.
     */
    private boolean rankVisible = true;
    private ItemClickListener2 layoutClickListener;
    private ItemClickListener2 stateClickListener;


    public WatchAppClassifyAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public void setRankVisible(boolean rankVisible) {
        this.rankVisible = rankVisible;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The index comes from the holder rather than the position argument, and it drives the
        // item lookup, the rank marker and the click callbacks alike.
        int adapterPosition = holder.getAbsoluteAdapterPosition();
        WAppInfoSnapShot item = (WAppInfoSnapShot) items.get(adapterPosition);
        ViewHoldClassifyItem itemView = (ViewHoldClassifyItem) holder;

        // Every branch sets both text and background because holders are recycled; a row reused
        // from rank 1 would otherwise keep its badge. Position 0 shows the first badge, and
        // position 3 shows the text "4" on no background.
        switch (adapterPosition) {
            case (0):
                itemView.rankNum.setText(null);
                itemView.rankNum.setBackgroundResource(R.drawable.watch_app_classify_1);
                break;
            case (1):
                itemView.rankNum.setText(null);
                itemView.rankNum.setBackgroundResource(R.drawable.watch_app_classify_2);
                break;
            case (2):
                itemView.rankNum.setText(null);
                itemView.rankNum.setBackgroundResource(R.drawable.watch_app_classify_3);
                break;
            default:
                // Logs the 1-based rank at error level on every bind beyond the top three.
                LogUtil.e("position:"  + (adapterPosition + 1));
                itemView.rankNum.setBackground(null);
                itemView.rankNum.setText(String.valueOf(adapterPosition + 1));
        }

        if (rankVisible) {
            itemView.numLayout.setVisibility(View.VISIBLE);
        } else {
            itemView.numLayout.setVisibility(View.GONE);
        }

        WatchAppInstallUtils.bindDetailItem(context, itemView.appItem,
                item.getName(), item.getDescription(), item.getSize(),
                WatchAppManager.getInstance(context).getAppStatus(item.getApp_id()),
                item.getIcon(), item.getApp_id(), item.getVersion_code(), "0");

        // This listens on the whole row, whereas appItem's root is only the embedded card.
        itemView.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutClickListener != null)
                    layoutClickListener.onItemClick(v, adapterPosition);
            }
        });

        itemView.appItem.getInstall().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateClickListener != null)
                    stateClickListener.onItemClick(v, adapterPosition);
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.watch_app_classify_item, parent, false);

        return new ViewHoldClassifyItem(view);
    }

    public void setItemClickListener(ItemClickListener2 listener) {
        this.layoutClickListener = listener;
    }

    public void setItemStateClickListener(ItemClickListener2 listener) {
        this.stateClickListener = listener;
    }
}
