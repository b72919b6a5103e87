/*
 * Binds one date row of a record list: the row shows a date and an arrow, and nests a vertical
 * RecyclerView of summary items fed by SportRecordSummeryListAdapter. The nested list is wired
 * once in the constructor, so a recycled holder keeps its adapter and only swaps the items through
 * showItemList.
 */
package com.evdevan.xun.sportsV3.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.sportsV3.adapters.SportRecordSummeryListAdapter;
import com.evdevan.xun.utils.LogUtil;

import java.util.List;

public class SportRecordDateItemHolder extends RecyclerView.ViewHolder {

    public ConstraintLayout contentLayout;
    public TextView dateView;
    public ImageView arrowView;
    public RecyclerView sportsList;

    public SportRecordSummeryListAdapter adapter;

    private List dataList;

    public SportRecordDateItemHolder(View itemView) {
        super(itemView);

        contentLayout = itemView.findViewById(R.id.ly_content);
        dateView = itemView.findViewById(R.id.tv_date);
        arrowView = itemView.findViewById(R.id.iv_title_arrow);
        sportsList = itemView.findViewById(R.id.rv_sports_list);
        LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        sportsList.setLayoutManager(manager);
        // The adapter is created once here with dataList, which is still null at this point; each
        // bind then replaces its contents through showItemList instead of building a new adapter.
        adapter =  new SportRecordSummeryListAdapter(itemView.getContext(), dataList);
        sportsList.setAdapter(adapter);
    }

    public void showItemList(List list){
        // The list's size is read for the log line, so list must not be null.
        LogUtil.e("showItemList : " + list.size() );
        adapter.setDataList(list);
    }
}
