/*
 * Shows a list of NoticeMsgData, one row per notice. Each notice's integer type is returned as the
 * RecyclerView view type, so onCreateViewHolder can pick a holder class and layout for it.
 * onBindViewHolder casts the holder to NoticeItemBinder and passes the notice and its content to
 * it, so every holder class used here must implement that interface. Each holder is built with the
 * activity.
 */
package com.evdevan.xun.NoticeManage.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.NoticeItemBinder;
import com.bralalor.client.R;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.NoticeManage.holders.GuardMessageHolder;
import com.evdevan.xun.NoticeManage.holders.MiAiWeeklyReportHolder;
import com.evdevan.xun.NoticeManage.holders.NavigationHolder;
import com.evdevan.xun.NoticeManage.holders.NormalNoticeItemHolder;
import com.evdevan.xun.NoticeManage.holders.ReportMessageHolder;
import com.evdevan.xun.NoticeManage.holders.SafeAreaItemHolder;
import com.evdevan.xun.NoticeManage.holders.SosLocationItemHolder;
import com.evdevan.xun.NoticeManage.holders.StepsRanksItemHolder;
import com.evdevan.xun.NoticeManage.holders.StepsSportItemHolder;
import com.evdevan.xun.NoticeManage.holders.SystemMessageHolder;
import com.evdevan.xun.NoticeManage.holders.WatchDownloadItemHolder;

import java.util.ArrayList;

public class MsgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    /**
     * Held by reference; its elements must be NoticeMsgData, because getItemViewType and
     * onBindViewHolder cast them.
     */
    private final ArrayList notices;

    public MsgListAdapter(Activity activity, ArrayList list) {
        this.notices = list;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return this.notices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The notice type is used directly as the view type, so notices of the same type share
        // recycled holders.
        return ((NoticeMsgData) this.notices.get(position)).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every position is bound the same way: the notice plus its content string. A holder that
        // does not implement NoticeItemBinder would throw ClassCastException here.
        if (position == 0) {
            ((NoticeItemBinder) holder).bind((NoticeMsgData) this.notices.get(position), ((NoticeMsgData) this.notices.get(position)).getContent());
        } else {
            ((NoticeItemBinder) holder).bind((NoticeMsgData) this.notices.get(position), ((NoticeMsgData) this.notices.get(position)).getContent());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type mapping: 2/25 safe area, 3/20 SOS location, 8/16 download, 9 step ranks, 13
        // navigation, 30 report, 17 sport, 23 guard, 24 weekly report, 18/19/26/29 system. Any
        // other type gets the normal item. For example, type 19 passes every check, hits the break
        // and reaches SystemMessageHolder, while type 5 takes the default branch.
        if (viewType != 2 && viewType != 25) {
            if (viewType != 3 && viewType != 20) {
                if (viewType != 8 && viewType != 16) {
                    if (viewType != 9) {
                        if (viewType != 13) {
                            if (viewType == 30) {
                                return new ReportMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_report_item, parent, false), this.activity);
                            }
                            if (viewType == 17) {
                                return new StepsSportItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sport_notice_item, parent, false), this.activity);
                            }
                            if (viewType == 23) {
                                return new GuardMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item_guard, parent, false), this.activity);
                            }
                            if (viewType == 24) {
                                return new MiAiWeeklyReportHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.miai_weekly_report_ly, parent, false), this.activity);
                            }
                            // The listed cases break out to the SystemMessageHolder return below,
                            // and every other type returns NormalNoticeItemHolder from the default
                            // branch.
                            switch (viewType) {
                                case 18:
                                case 19:
                                case 26:
                                case 29:
                                    break;
                                default:
                                    return new NormalNoticeItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.normal_notice_item, parent, false), this.activity);
                            }
                            return new SystemMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.system_notice_item, parent, false), this.activity);
                        }
                        return new NavigationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_notice_item, parent, false), this.activity);
                    }
                    return new StepsRanksItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.stepsranks_notice_item, parent, false), this.activity);
                }
                return new WatchDownloadItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.download_notice_item, parent, false), this.activity);
            }
            return new SosLocationItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sosloc_notice_item, parent, false), this.activity);
        }
        return new SafeAreaItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sefe_area_notice_item, parent, false), this.activity);
    }
}
