/*
 * Shows sport records grouped under month headings, one SportRecordGroup per row, with the row's
 * holder drawing that group's filtered item list. applyFilter rebuilds every group's filtered list
 * from its full items and refreshes each row, and binding reads only those filtered lists. Each
 * group's fold flag is stored on the group object, so it survives view recycling; the arrow
 * toggles it and every bind re-applies it.
 */
package com.evdevan.xun.sportsV3.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.SportRecordGroup;
import com.bralalor.client.R;
import com.evdevan.xun.sportsV3.beans.SportRecordSummeryItem;
import com.evdevan.xun.sportsV3.viewholders.SportRecordDateItemHolder;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class SportRecordDateListAdapter extends RecyclerView.Adapter<SportRecordDateItemHolder> {
    private Context context;
    private List dataList;

    public SportRecordDateListAdapter(Context con, List datas) {
        context = con;
        dataList = datas;

    }

    /**
     * A group left with no items after filtering hides its content area but keeps its date header.
     * The arrow is first reset to the unfolded icon, then updateExpandState(false, ...) re-applies
     * the group's stored fold state, so a recycled holder never shows the previous group's state.
     */
    @Override
    public void onBindViewHolder(SportRecordDateItemHolder holder, int position) {
        LogUtil.e("SportRecordDateListAdapter onBindViewHolder");
        SportRecordGroup bean = (SportRecordGroup) dataList.get(position);
        LogUtil.e("xlk date = " + bean.getKey());
        holder.dateView.setText(TimeUtil.getTimeYYYYMM(bean.getKey()));
        holder.arrowView.setImageResource(R.drawable.icon_open_up_new);
        holder.showItemList(bean.getFilteredItems());
        holder.contentLayout.setVisibility((bean.getFilteredItems().size() > 0) ? View.VISIBLE : View.GONE);
        holder.arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateExpandState(true, bean, holder);
            }
        });
        updateExpandState(false, bean, holder);
    }

    @Override
    public SportRecordDateItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sport_record_summery_item_ly, parent, false);
        return new SportRecordDateItemHolder(view);
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Returns 0 or 1, not a count: 1 when any group keeps at least one item, 0 when every group
     * ends up empty or there are no groups. Each group is notified on its own so its row rebinds
     * with the new filtered list.
     */
    public int applyFilter(int filterType) {
        int countNum = 0;
        for (int i = 0; i < dataList.size(); i++) {
            List<SportRecordSummeryItem> list = new ArrayList();
            List<SportRecordSummeryItem> listInner = ((SportRecordGroup) dataList.get(i)).getItems();
            for (int j = 0; j < listInner.size(); j++) {
                SportRecordSummeryItem bean = listInner.get(j);
                if (filterTypeMatch(filterType, bean.getType(), bean.isTest())) {
                    list.add(bean);
                }
            }
            ((SportRecordGroup) dataList.get(i)).setFilteredItems(list);
            if (list.size() > 0) {
                countNum = 1;
            }
            notifyItemChanged(i);
        }
        return countNum;
    }

    /**
     * Filter 0 keeps everything, and 1 to 5 each keep one sport type (filter 2 keeps type 9).
     * Filter 6 keeps only test records, whatever their type.
     */
    private boolean filterTypeMatch(int filterType, int type, boolean isTest) {
        if (filterType == 0) {
            return true;
        } else if (filterType == 1) {
            return type == 5;
        } else if (filterType == 2) {
            return type == 9;
        } else if (filterType == 3) {
            return type == 8;
        } else if (filterType == 4) {
            return type == 6;
        } else if (filterType == 5) {
            return type == 11;
        } else if (filterType == 6) {
            return isTest;
        } else {
            // remaining filters match sport type 500 and the types 101..128
            return type == 500 || (type >= 101 && type <= 128);
        }
    }

    /**
     * The local isExpand actually holds the folded flag: true shows the down arrow and hides the
     * sports list. With tagChange false the stored flag is only re-applied; with true it is
     * flipped, drawn and saved back to the group, so a tap on a folded group unfolds it.
     */
    private void updateExpandState(boolean tagChange, SportRecordGroup bean, SportRecordDateItemHolder holder) {
        boolean isExpand = bean.isFolded();
        if (tagChange){
            isExpand = !bean.isFolded();
        }
        if(isExpand){
            holder.arrowView.setImageResource(R.drawable.icon_open_down_new);
            holder.sportsList.setVisibility(View.GONE);
        }else{
            holder.arrowView.setImageResource(R.drawable.icon_open_up_new);
            holder.sportsList.setVisibility(View.VISIBLE);
        }
        bean.setFolded(isExpand);
    }
}
