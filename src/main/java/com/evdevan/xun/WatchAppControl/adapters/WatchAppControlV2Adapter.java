/*
 * Binds a list of WatchAppBean rows for watch-app control into a RecyclerView, and each row shows
 * a name, an icon, an install-state label and an uninstall button. onCreateViewHolder inflates
 * item_watch_app_v2 and AppViewHolder caches its views. onBindViewHolder then hides or shows the
 * row by status, loads the icon and hands the label and the button to two helpers. Clicks go to an
 * OnItemActionListener given through setListener; it is read when a click happens, so it may be
 * set after rows are bound.
 */
package com.evdevan.xun.WatchAppControl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.OnItemActionListener;
import com.welderex.wear.WatchAppUtils;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchAppBean;
import com.evdevan.xun.utils.AppStoreUtils;

import java.util.ArrayList;
import java.util.List;

public class WatchAppControlV2Adapter extends RecyclerView.Adapter<WatchAppControlV2Adapter.AppViewHolder>{
    private Context context;
    private BralalorApp app;
    /**
     * Raw list whose elements are all cast to WatchAppBean in onBindViewHolder, so an element of
     * another type throws there. The adapter keeps the caller's list reference, so later changes
     * to it appear only after the caller notifies the adapter.
     */
    private ArrayList items;
    private List sourceTable;
    private OnItemActionListener listener;

    class AppViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView stateView;
        TextView uninstallView;
        ImageView icon;
        View layout;
        AppViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.layout_watch_app);
            icon = (ImageView) view.findViewById(R.id.iv_app_icon);
            nameView = (TextView) view.findViewById(R.id.tv_app_name);
            stateView = (TextView) view.findViewById(R.id.tv_app_state);
            uninstallView = (TextView) view.findViewById(R.id.tv_app_uninstall);
        }
    }

    public WatchAppControlV2Adapter(BralalorApp app, Context context, ArrayList items){
        this.context = context;
        this.app = app;
        this.items = items;
        // Fetched once per adapter and passed to every loadAppIcon call instead of being rebuilt
        // for each row.
        this.sourceTable = AppStoreUtils.getTableFromSourceData(app);
    }

    /**
     * Recycled views keep their old state, so each case sets what it needs: flag 0 shows
     * app_control_state_1, flag 1 shows app_control_state_0, and flag 2 hides the label but keeps
     * its space. Any other flag leaves the label visible with the text the recycled view last
     * held.
     */
    private void updateStateView(WatchAppBean bean, TextView tvState) {
        tvState.setVisibility(View.VISIBLE);
        switch (WatchAppUtils.getInstallFlag(bean)) {
            case 0:
                tvState.setText(R.string.app_control_state_1);
                break;
            case 1:
                tvState.setText(R.string.app_control_state_0);
                break;
            case 2:
                tvState.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void updateUninstallView(WatchAppBean bean, TextView tvUninstall) {
        // This one app_id never shows an uninstall button, whatever its type or status.
        if ("ado.install.evdevan.com.xiaoxuninstallapk".equals(bean.app_id)) {
            tvUninstall.setVisibility(View.INVISIBLE);
        } else {
            // Only type 1 can show the button. For example, type 1 with status 3 shows it with the
            // wait background, while type 2 hides it with GONE.
            switch (bean.type) {
                case 1:
                    switch (bean.status) {
                        case 0:
                        case 2:
                            tvUninstall.setVisibility(View.VISIBLE);
                            tvUninstall.setBackgroundResource(R.drawable.bg_bottom_btn_uninstall);

                            break;

                        case 3:
                            tvUninstall.setVisibility(View.VISIBLE);
                            tvUninstall.setBackgroundResource(R.drawable.btn_app_uninstall_wait0);
                            break;

                        default:
                            tvUninstall.setVisibility(View.GONE);
                            break;
                    }
                    break;

                default:
                    tvUninstall.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        WatchAppBean bean = (WatchAppBean) items.get(position);
        holder.nameView.setText(bean.name);
        // Statuses 0, 2, 3 and 5 show the row. Statuses 1, 4 and 6 and any other value fall
        // through to default and collapse it with GONE. The rest of the binding still runs for
        // hidden rows.
        switch (bean.status) {
            case 0:
            case 2:
            case 3:
            case 5:
                holder.layout.setVisibility(View.VISIBLE);
                break;

            case 1:
            case 4:
            case 6:

            default:
                holder.layout.setVisibility(View.GONE);
                break;
        }
        // 初始化应用图标
        WatchAppUtils.loadAppIcon(app, context, bean.icon, bean.app_id, holder.icon, sourceTable);

        updateUninstallView(bean, holder.uninstallView);
        updateStateView(bean, holder.stateView);

        // Listeners are replaced on each bind so that they capture the current bean. Status 3, the
        // wait state above, ignores the click. The position is looked up at click time rather than
        // taken from the bind-time parameter, so it stays right if rows have moved since binding.
        holder.uninstallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && bean.status != 3) {
                    listener.onUninstallClick(holder.getAbsoluteAdapterPosition());
                }
            }
        });

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.getAbsoluteAdapterPosition());
                }
            }
        });
    }

    @Override
    public WatchAppControlV2Adapter.AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_watch_app_v2, parent, false);
        return new AppViewHolder(view);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }
}
