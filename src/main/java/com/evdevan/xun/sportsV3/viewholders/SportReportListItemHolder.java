/*
 * Builds one report section: a title plus a nested vertical RecyclerView whose rows come from
 * SportReportListContentAdapter. The callback given to the constructor is handed straight to that
 * adapter. Later data arrives through showDatas, which replaces the adapter's items without
 * recreating it.
 */
package com.evdevan.xun.sportsV3.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.welderex.wear.ResultCallback3;
import com.evdevan.xun.sportsV3.adapters.SportReportListContentAdapter;

import java.util.List;

public class SportReportListItemHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public RecyclerView listView;

    SportReportListContentAdapter contentAdapter;

    List dataList;

    public SportReportListItemHolder(View itemView, ResultCallback3 callback3) {
        super(itemView);

        titleView = itemView.findViewById(R.id.tv_title);

        listView = itemView.findViewById(com.bralalor.client.R.id.rv_list);
        LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(manager);
        // dataList is still null here; the adapter's rows are supplied afterwards through
        // showDatas.
        contentAdapter = new SportReportListContentAdapter(itemView.getContext(), dataList, callback3);
        listView.setAdapter(contentAdapter);
    }

    public void showDatas(List datas){
        contentAdapter.setDatas(datas);
    }
}
