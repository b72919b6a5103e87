/*
 * Shows watch temperature readings in a RecyclerView, one row per WatchTempRespBean.WatchTempBean
 * in the list given to the constructor. Each row shows a formatted time and passes the reading's
 * user temperature to its ScatterView. The raw list is cast item by item in onBindViewHolder, so
 * it must hold only that bean type.
 */
package com.evdevan.xun.chartStatSummary.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.chartStatSummary.beans.WatchTempRespBean;
import com.evdevan.xun.chartStatSummary.views.ScatterView;
import com.evdevan.xun.utils.TimeUtil;

import java.util.List;

public class WatchTempAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List dataList;
    private Context context;

    public WatchTempAdapter(Context context,List list) {
        this.context = context;

        dataList = list;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WatchTempRespBean.WatchTempBean data = (WatchTempRespBean.WatchTempBean) dataList.get(position);
        // onCreateViewHolder only ever creates TempViewHolder, so every holder handed back here
        // matches this cast.
        TempViewHolder viewHolder = (TempViewHolder) holder;
        // Only the first 12 characters go to TimeUtil.getFormatTimeByValue. A timestamp shorter
        // than 12 characters makes substring throw StringIndexOutOfBoundsException.
        String time = data.getTimestamp().substring(0,12);
        viewHolder.timeText.setText(TimeUtil.getFormatTimeByValue(time));
        viewHolder.scatterView.setTempMeasure(data.getUser_temp());

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the row gets LayoutParams from the
        // RecyclerView while the RecyclerView does the attaching itself.
        View inflate = LayoutInflater.from(context).inflate(R.layout.watch_temp_item,parent,false);
        TempViewHolder tempViewHolder = new TempViewHolder(inflate);
        return tempViewHolder;
    }
    class TempViewHolder extends RecyclerView.ViewHolder{
        ScatterView scatterView;
        TextView timeText;
        public TempViewHolder(@NonNull View itemView) {
            super(itemView);
            scatterView = itemView.findViewById(R.id.scatter_view);
            timeText = itemView.findViewById(R.id.tv_point_time);
        }
    }
}
