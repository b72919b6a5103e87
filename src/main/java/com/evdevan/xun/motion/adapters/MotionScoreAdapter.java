/*
 * Lists score entries in a RecyclerView, with one motion_score_detail row per MotionScoreBean
 * showing the points change and its time as formatted by TimeUtil.
 */
package com.evdevan.xun.motion.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.networkv2.beans.MotionScoreBean;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;

public class MotionScoreAdapter extends RecyclerView.Adapter<MotionScoreAdapter.ScoreViewHolder> {

    class ScoreViewHolder extends RecyclerView.ViewHolder {
        TextView pointsText;
        TextView timeText;

        public ScoreViewHolder(View scoreView) {
            super(scoreView);
            pointsText = (TextView) scoreView.findViewById(R.id.tv_value_0);
            timeText = (TextView) scoreView.findViewById(R.id.tv_value_1);
        }
    }

    private Context context;
    /**
     * The adapter keeps the caller's list reference, so getItemCount sees changes to that list.
     * Every element must be a MotionScoreBean, or binding throws ClassCastException.
     */
    private ArrayList items;

    public MotionScoreAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ScoreViewHolder holder, int position) {
        MotionScoreBean item = (MotionScoreBean)items.get(position);

        // Only positive values get an explicit plus sign: 5 shows "+5", 0 shows "0" and -3 shows
        // "-3", with the minus coming from the number itself.
        if (item.getPoints() > 0) {
            holder.pointsText.setText("+" + item.getPoints());
        } else {
            holder.pointsText.setText(""+item.getPoints());
        }
        holder.timeText.setText(TimeUtil.formTimeByTime(item.getDataTime()));
    }

    @Override
    public ScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the row its layout params without attaching it, because
        // RecyclerView attaches the row itself.
        View scoreView = LayoutInflater.from(context).inflate(R.layout.motion_score_detail, parent, false);
        return new ScoreViewHolder(scoreView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
