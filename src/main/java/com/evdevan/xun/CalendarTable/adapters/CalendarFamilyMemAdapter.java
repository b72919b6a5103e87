/*
 * Shows the family members of the focused watch as selectable avatars and changes each member's
 * selection flag in place. Each row's name and icon come from the phone-number entry that matches
 * the member's eid and the current user's focus watch. When no entry matches, the row uses the
 * info for attribute "110". A tap toggles the member's flag but refuses to leave zero members
 * selected. Because the flags live on the objects in the caller's list, the caller reads the final
 * selection straight from that list.
 */
package com.evdevan.xun.CalendarTable.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.CalendarHelper;
import com.welderex.wear.ItemClickListener2;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.MemberUserData;
import com.evdevan.xun.beans.PhoneNumber;

import java.util.ArrayList;

public class CalendarFamilyMemAdapter extends RecyclerView.Adapter<CalendarFamilyMemAdapter.CalendarViewHolder> {
    private ItemClickListener2 itemClickListener;
    /**
     * Raw list whose items are cast to MemberUserData. It is shared with the caller and never
     * copied.
     */
    private ArrayList members;
    private Context context;
    private BralalorApp app;

    public CalendarFamilyMemAdapter(BralalorApp app,Context context, ArrayList members) {
        this.app = app;
        this.context = context;
        this.members = members;
    }

    @Override
    public void onBindViewHolder(CalendarViewHolder holder, int position) {
        final MemberUserData member = (MemberUserData) members.get(position);
        String eid = member.getEid();
        // This requires a current user with a focus watch. A null result means the member has no
        // entry for that watch.
        PhoneNumber numberByEid = app.getPhoneNumberByEid(eid, app.getCurUser().getFocusWatch().getEid());
        if (numberByEid != null){
            holder.nameText.setText(numberByEid.nickname);
            // attri is turned into a string key for the same helper used by the fallback below.
            holder.headIcon.setBackgroundResource(CalendarHelper.getAttriInfo(String.valueOf(numberByEid.attri)).ImageId);
        }else {
            // Fallback name and icon for a member with no phone entry.
            holder.nameText.setText(context.getString(CalendarHelper.getAttriInfo("110").StrId));
            holder.headIcon.setBackgroundResource(CalendarHelper.getAttriInfo("110").ImageId);
        }
        // Selected rows get the stroke background and the accent text colour. The else branch
        // resets both, because recycled holders keep their previous styling.
        if (member.isSelect()){
            holder.selectorView.setBackgroundResource(R.drawable.rectangle_orag_stroke_family_mem);
            holder.nameText.setTextColor(context.getColor(R.color.bind_finish_guide_words_color));
        }else {
            holder.selectorView.setBackgroundResource(R.color.transparent);
            holder.nameText.setTextColor(context.getColor(R.color.black));
        }
        holder.memberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped before the count is checked, so the check sees the selection
                // as it would be after the tap.
                if (member.isSelect()){
                    member.setSelect(false);
                }else {
                    member.setSelect(true);
                }
                // at least one family member must stay selected
                if (CalendarHelper.getSelectedCount(members) < 1){
                    // Example: if only this member was selected, the tap clears it and the count
                    // becomes 0, so it is set back to true. The toast shows and the method returns
                    // without a refresh, because nothing visible changed.
                    member.setSelect(true);
                    ToastUtil2.showToast(context,context.getString(R.string.calendar_family_only),Toast.LENGTH_SHORT);
                    return;
                }
                // The whole list is refreshed even though only this row changed.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public CalendarViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.calendar_family_item, viewGroup, false);
        return new CalendarViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // members must not be null here, unlike in CalendarMainAdapter.
        return members.size();
    }

    public void setItemClickListener(ItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class CalendarViewHolder extends RecyclerView.ViewHolder {
        private ImageView headIcon;
        private TextView nameText;
        private ImageView selectorView;
        private ConstraintLayout memberLayout;
        public CalendarViewHolder(View itemView) {
            super(itemView);
            headIcon = itemView.findViewById(R.id.iv_head_icon);
            nameText = itemView.findViewById(R.id.tv_family_name);
            selectorView = itemView.findViewById(R.id.iv_selector_view);
            // Only memberLayout gets a click listener; the other views just display state.
            memberLayout = itemView.findViewById(R.id.layout_family_member);
        }
    }
}
