/*
 * Shows the dates inside one report section and turns a tap into a request to open a weekly or
 * monthly report. The adapter does not start that activity itself: it builds the Intent and hands
 * it to the ResultCallback3 given at construction, which decides what to do with it. That callback
 * must be non-null before any row is tapped.
 */
package com.evdevan.xun.sportsV3.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ReportListEntry;
import com.welderex.wear.ResultCallback3;
import com.bralalor.client.R;
import com.evdevan.xun.sportsV3.activitys.SportReportMonthActivity;
import com.evdevan.xun.sportsV3.activitys.SportReportWeekActivity;
import com.evdevan.xun.sportsV3.viewholders.SportReportListContentItemHolder;
import com.evdevan.xun.utils.LogUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SportReportListContentAdapter extends RecyclerView.Adapter<SportReportListContentItemHolder> {
    private Context context;
    private List dataList;
    private ResultCallback3 resultListener;

    public SportReportListContentAdapter(Context con, List datas, ResultCallback3 rl){
        context = con;
        dataList = datas;
        resultListener = rl;
    }

    /**
     * Takes the given list as the new data and redraws every row.
     */
    public void setDatas(List datas){
        dataList = datas;
        notifyDataSetChanged();
    }

    /**
     * Entries of type 0 open the weekly report, with "start" set to the first dash-separated part
     * of the date range. Any other type opens the monthly report, with "start" set to a yyyyMM key
     * parsed from the displayed date text. Both pass the entry's id under "id".
     */
    @Override
    public void onBindViewHolder(SportReportListContentItemHolder holder, int position) {
        ReportListEntry bean = (ReportListEntry)dataList.get(position);
        holder.dateView.setText(bean.getDateText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.e("xlk bean = "+bean.getDateRange()+" | "+bean.getId());
                if(bean.getType() == 0){
                    Intent intent = new Intent(context, SportReportWeekActivity.class);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("start", yearKey(bean.getDateRange()));
                    resultListener.onResult(view, intent);
                }else{
                    Intent intent = new Intent(context, SportReportMonthActivity.class);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("start",monthKey(bean.getDateText()));
                    resultListener.onResult(view, intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public SportReportListContentItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sport_report_list_date_item_ly,parent,false);
        return new SportReportListContentItemHolder(view);
    }

    /**
     * The source pattern is read from a string resource, so the displayed date text must follow
     * the current locale's year-month-date format. Text that does not parse is rethrown unchecked.
     */
    private String monthKey(String date){
        DateFormat originDateFormat = new SimpleDateFormat(context.getString(R.string.format_time_year_month_date), Locale.getDefault());
        DateFormat targetDateFormat = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        try {
            return targetDateFormat.format(originDateFormat.parse(date));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the text before the first "-", or the whole string when there is no dash. For a
     * range written "A-B" it returns "A".
     */
    private String yearKey(String date){
        String onlyYear = date.split("-")[0];
        return onlyYear;
    }
}
