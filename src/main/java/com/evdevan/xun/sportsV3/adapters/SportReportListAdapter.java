/*
 * Lists report summaries, one row per ReportSummary, showing its title and passing its entries to
 * the row holder. Every holder gets the same callback, which ends the hosting activity. A non-null
 * Intent is returned as RESULT_OK data, a null one gives RESULT_CANCELED, and finish() runs in
 * both cases.
 */
package com.evdevan.xun.sportsV3.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ReportSummary;
import com.welderex.wear.ResultCallback3;
import com.bralalor.client.R;
import com.evdevan.xun.sportsV3.viewholders.SportReportListItemHolder;

import java.util.List;

public class SportReportListAdapter extends RecyclerView.Adapter<SportReportListItemHolder> {
    private Activity activity;
    private List dataList;

    public SportReportListAdapter(Activity ac, List datas){
        activity = ac;
        dataList = datas;
    }


    @Override
    public void onBindViewHolder(SportReportListItemHolder holder, int position) {
        ReportSummary bean = (ReportSummary)dataList.get(position);
        holder.titleView.setText(bean.getTitle());
        holder.showDatas(bean.getEntries());
    }

    @Override
    public SportReportListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.sport_report_list_item_ly,parent,false);
        return new SportReportListItemHolder(view,resultListener);
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Field initializers run before the constructor body, so this callback exists before
     * onCreateViewHolder first hands it to a holder.
     */
    private ResultCallback3 resultListener = new ResultCallback3() {
        @Override
        public void onResult(View v, Intent tag) {
            if(tag != null){
                activity.setResult(Activity.RESULT_OK,tag);
            }else{
                activity.setResult(Activity.RESULT_CANCELED);
            }
            activity.finish();
        }
    };
}
