/*
 * Shows family members as a selectable list in which at least two items stay selected. Selected
 * rows are held in selectedPositions as positions written as decimal strings, kept in the order
 * they were picked. Each bind paints a row orange or plain from that list. Each tap edits the
 * list, redraws every row and reports the first selected member's id to the optional listener.
 * getSelectedItems maps the stored positions back to FamilyWatchItem objects in the same order.
 */
package com.evdevan.xun.groupchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.FamilySelectListener;
import com.welderex.wear.FamilyWatchItem;
import com.bralalor.client.R;

import java.util.ArrayList;
import java.util.List;

public class GroupChatFamilyAdapter extends RecyclerView.Adapter<GroupChatFamilyViewHolder> {

    Context context;
    List<FamilyWatchItem> familyMembers;
    /**
     * Positions are stored as strings so that remove(String.valueOf(position)) matches by equals
     * instead of removing by index. Insertion order decides which entry getFirstSelectedId reads.
     */
    List selectedPositions = new ArrayList();
    FamilySelectListener listener;

    public GroupChatFamilyAdapter(Context context, List<FamilyWatchItem> familyMembers) {
        this.context = context;
        this.familyMembers = familyMembers;
        //默认选中前两项
        selectedPositions.add("0");
        selectedPositions.add("1");
    }

    @NonNull
    @Override
    public GroupChatFamilyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.group_chat_create_family_item_ly, parent, false);
        GroupChatFamilyViewHolder holder = new GroupChatFamilyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull GroupChatFamilyViewHolder holder, int position) {
        holder.nameView.setText(familyMembers.get(position).getName());
        if (isPositionSelected(position)) {
            holder.background.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.shape_round_orange_corner, null));
        } else {
            holder.background.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.shape_corner, null));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isPositionSelected(position)){
                    int selectCount = selectedPositions.size();
                    // A tap on a selected row is ignored while two or fewer rows are selected.
                    // With positions 0 and 1 chosen, neither can be cleared until a third is
                    // added.
                    if (selectCount <= 2) {
                        //最少选中两个
                        return;
                    } else {
                        selectedPositions.remove(String.valueOf(position));
                    }
                } else {
                    selectedPositions.add(String.valueOf(position));
                }
                // Every row is rebound, since a change in selection can alter any row's highlight.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onFamilySelected(getFirstSelectedId());
                }
            }
        });
    }

    //只获取第一个回调
    private String getFirstSelectedId() {
        // Reads the oldest remaining entry. After 0, 1 and 2 are selected and 0 is then cleared,
        // this returns the id at position 1.
        int index = Integer.parseInt((String) selectedPositions.get(0));
        FamilyWatchItem familyMember = familyMembers.get(index);
        return familyMember.getId();
    }

    private boolean isPositionSelected(int position) {
        return selectedPositions.contains(String.valueOf(position));
    }

    public List getSelectedItems() {
        List result = new ArrayList();
        for (int i = 0; i < selectedPositions.size(); i++) {
            int index = Integer.parseInt((String) selectedPositions.get(i));
            FamilyWatchItem familyMember = familyMembers.get(index);
            result.add(familyMember);
        }
        return result;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return familyMembers == null ? 0 : familyMembers.size();
    }

    public void setListener(FamilySelectListener listener){
        this.listener = listener;
    }
}
