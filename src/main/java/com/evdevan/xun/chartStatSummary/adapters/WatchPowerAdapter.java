/*
 * Fills RecyclerView rows with per-app watch battery use, turning each
 * WatchPowerDateList.AppUseageBean into a row with an app name, an icon, a running time and a
 * battery share. Rows are built in createItemViewHolder and filled in bindItem, both hooks of
 * roundImageRecyclerAdapter. Name and icon URL are looked up through AppStoreUtils by app id,
 * against the app and list given to the constructor. bindItem reads the context field that
 * createItemViewHolder sets, so a holder must be created before any bind.
 */
package com.evdevan.xun.chartStatSummary.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.WatchPowerStats;
import com.bralalor.client.R;
import com.squareup.picasso.Picasso;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.adapter.roundImageRecyclerAdapter;
import com.evdevan.xun.chartStatSummary.beans.WatchPowerDateList;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.LogUtil;

import java.util.List;
import java.util.Objects;

public class WatchPowerAdapter extends roundImageRecyclerAdapter<WatchPowerDateList.AppUseageBean> {
    private Context context;
    /**
     * Raw list handed, together with app, to every AppStoreUtils lookup; this class never reads
     * its elements itself.
     */
    private List dataList;
    private BralalorApp app;

    public WatchPowerAdapter(List sList, BralalorApp app) {
        dataList = sList;
        this.app = app;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // context is only captured here, so bindItem relies on at least one holder having
        // been created before it runs.
        context = parent.getContext();
        // Inflated with a null root, so the row's own layout_ attributes get no LayoutParams from
        // parent.
        View inflate = LayoutInflater.from(context).inflate(R.layout.watch_app_useage_item, null);
        AppViewHolder appViewHolder = new AppViewHolder(inflate);
        return appViewHolder;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position, WatchPowerDateList.AppUseageBean data) {
        // Only AppViewHolder rows are filled; any other holder is left as it was.
        if(holder instanceof  AppViewHolder){
            AppViewHolder appViewHolder = (AppViewHolder) holder;
            appViewHolder.name.setText(AppStoreUtils.getInstance(context).getPackNameFromList(app,data.getApp_id(),dataList));
            // use_second is turned into display text by CommonUtil.calcCurUseShow, and that text
            // is placed into the watch_power_running string.
            appViewHolder.useTime.setText(context.getString(R.string.watch_power_running,CommonUtil.calcCurUseShow(context,data.getUse_second())));
            AppStoreUtils.getInstance(context).getIconUrlFromList(app,data.getApp_id(),dataList);
            LogUtil.e("getIconUrlFromList = " + AppStoreUtils.getInstance(context).getIconUrlFromList(app,data.getApp_id(),dataList));
            // An empty icon URL selects the fallback branch; a null URL does not, because
            // Objects.equals(null, "") is false.
            if (!Objects.equals(AppStoreUtils.getInstance(context).getIconUrlFromList(app, data.getApp_id(), dataList), "")) {
                Picasso.r(context).m(AppStoreUtils.getInstance(context).getIconUrlFromList(app, data.getApp_id(), dataList)).h(R.drawable.watch_app_other).c(R.drawable.watch_app_other).e(appViewHolder.icon);
            }else {
                // With no URL, the chain starts from the watch_app_other drawable, which is also
                // passed to the following calls, so the icon view is never left blank.
                Picasso.r(context).j(R.drawable.watch_app_other).h(R.drawable.watch_app_other).c(R.drawable.watch_app_other).e(appViewHolder.icon);
            }
            // The percentage text comes from WatchPowerStats.formatUsagePercent, using the bean's
            // battery use and its own measure.
            appViewHolder.digit.setText(WatchPowerStats.formatUsagePercent(context,data.getUse_battery(),data.getmWatchPowerMeasure()));
            // Only the row two from the end gets power_time_bg4: with getItemCount() of 5,
            // position 3 matches. The else branch resets recycled holders that carried that
            // background earlier.
            if(position+2==getItemCount()){
                appViewHolder.layout.setBackgroundResource(R.drawable.power_time_bg4);
            }else{
                appViewHolder.layout.setBackgroundResource(R.color.white);
            }
        }
    }
    /**
     * Looks up the five row views by id once per inflated row, so bindItem only sets values.
     */
    class AppViewHolder extends mViewHolder{
        ImageView icon;
        TextView name,useTime,digit;
        ConstraintLayout layout;
        AppViewHolder(View view){
            super(view);
            icon = view.findViewById(R.id.iv_app_icon);
            name = view.findViewById(R.id.tv_watch_app_name);
            useTime = view.findViewById(R.id.tv_watch_app_usetime);
            digit = view.findViewById(R.id.tv_watch_app_digit);
            layout = view.findViewById(R.id.layout_item);
        }
    }
}
