/*
 * Binds each stop record of a daily guard report to a row showing its place, its description, and
 * its count and duration inserted into formatted string resources.
 */
package com.evdevan.xun.securityarea.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralalor.client.R;
import com.evdevan.xun.securityarea.bean.GuardReportOutput;

import java.util.List;

public class GuardDayStopAdapter extends BaseQuickAdapter<GuardReportOutput.ReportInfo.StopInfo, BaseViewHolder> {
    private Context context;

    public GuardDayStopAdapter(Context context, List<GuardReportOutput.ReportInfo.StopInfo> list) {
        super(R.layout.adapter_guard_day_stop, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GuardReportOutput.ReportInfo.StopInfo item) {
        TextView stopPlace = helper.getView(R.id.stop_place);
        TextView stopDesc = helper.getView(R.id.stop_desc);
        TextView stopTimes = helper.getView(R.id.stop_times);
        TextView stopDuration = helper.getView(R.id.stop_duration);
        // Visibility is set in both branches because rows are recycled, so a view hidden for a
        // placeless item must be shown again for one that has a place. A null place and an empty
        // place both hide it.
        if (item.getPlace()!=null&&!item.getPlace().equals("")){
            stopPlace.setVisibility(View.VISIBLE);
            stopPlace.setText(item.getPlace());
        } else {
            stopPlace.setVisibility(View.GONE);
        }
        stopDesc.setText(item.getDesc());
        // getTimes and getDuration fill the format arguments of guard_stop_times and
        // guard_stop_duration.
        stopTimes.setText(context.getResources().getString(R.string.guard_stop_times,item.getTimes()));
        stopDuration.setText(context.getResources().getString(R.string.guard_stop_duration,item.getDuration()));
    }
}
