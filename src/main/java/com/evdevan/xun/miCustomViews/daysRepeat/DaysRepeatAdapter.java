/*
 * Shows the seven weekdays as checkable rows and keeps their state in checkStates, one 0 or 1 per
 * day in the order of weekNameIds. The state comes in as a seven-character digit string and goes
 * back out in the same form through toDaysString, so "1010000" in gives "1010000" out. Tapping a
 * row flips its entry and rebinds it, and toggling the check box writes the entry directly.
 */
package com.evdevan.xun.miCustomViews.daysRepeat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.utils.LogUtil;

import java.util.Arrays;

public class DaysRepeatAdapter extends RecyclerView.Adapter<DaysRepeatViewHolder> {

    private Context context;
    private static final int weekNameIds [] = new int[]{
        R.string.week_fn_1,R.string.week_fn_2,R.string.week_fn_3,R.string.week_fn_4,
        R.string.week_fn_5,R.string.week_fn_6,R.string.week_fn_7
    };
    /**
     * Stays all zeros when the incoming string does not have exactly seven characters.
     */
    private int[] checkStates = new int[]{0 , 0 , 0 , 0 , 0 , 0 , 0 };

    public DaysRepeatAdapter(Context context , String days){
        this.context = context;

        initCheckStatus(days);
    }

    /**
     * Each character is parsed alone, so a non-digit throws NumberFormatException. A digit such as
     * 2 is stored as 2, shown unchecked, and becomes 0 on the next row tap.
     */
    private void initCheckStatus(String days){
        if (days.length() != 7){
            return;
        }

        for (int index = 0 ; index < days.length() ; index ++){
            checkStates[index] = Integer.parseInt(days.substring(index , index + 1));
        }

        LogUtil.e("initCheckStatus : "  + Arrays.toString(checkStates));

    }

    /**
     * Joins the entries in day order, so {1,0,1,0,0,0,0} gives "1010000".
     */
    public String toDaysString(){
        StringBuilder stringBuilder = new StringBuilder();
        for (int index = 0 ; index < checkStates.length ; index++){
            stringBuilder.append(checkStates[index]);
        }

        return  stringBuilder.toString();
    }


    @Override
    public void onBindViewHolder(final DaysRepeatViewHolder holder, final int position) {
        final String titleString = context.getString(weekNameIds[position]);

        holder.titleView.setText(titleString);

        int checkStatus = checkStates[position];
        // Clears any listener left from an earlier bind first, so that setChecked cannot write
        // into the entry for the position that listener captured.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checkStatus == 1);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkStates[position] ==0){
                    checkStates[position] = 1;
                } else {
                    checkStates[position] = 0;
                }

                LogUtil.e("onBindViewHolder checkStatus : "  + Arrays.toString(checkStates));
                // Rebinding the row is what makes the check box show the flipped state.
                notifyItemChanged(position);
            }
        });


        // Attached only after setChecked, so binding itself never writes to checkStates.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkStates[position] = isChecked == true?1:0;
            }
        });
    }

    @Override
    public DaysRepeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_normal_check_style , parent , false);
        return new DaysRepeatViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return  weekNameIds.length;
    }
}
