/*
 * Shows group-chat members as head images with names on the settings screen, plus an add tile.
 * Each entry is an IndexedMember whose position mark picks both the layout and the bind path. Mark
 * 1 rows get a head image loaded through Glide with 10 dp rounded corners, a name and a delete
 * icon; any other mark shows the add-member image. Names and avatars are resolved against the
 * watch given at construction. Delete and add taps go to the listeners set through
 * setOnMemberDeleteListener and setOnAddListener.
 */
package com.evdevan.xun.groupchat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bralalor.client.R;
import com.pribebex.watchface.utils.ScreenUtils;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.groupchat.bean.IndexedMember;
import com.evdevan.xun.utils.ImageDownloadHelper;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.LogUtil;

import java.util.List;

public class GroupChatSettingMemberAdapter extends RecyclerView.Adapter<GroupChatSettingMemberViewHolder> {

    Context context;
    List members;
    BralalorApp app;
     /**
      * Eid of the group owner. Only the owner sees delete icons, and never on the owner's own row.
      */
     String ownerEid;
     WatchData watchData;

    public GroupChatSettingMemberAdapter(Context context, List members,String owner,String watchEid){
        this.context = context;
        this.members = members;
        ownerEid = owner;
        app = (BralalorApp) this.context.getApplicationContext();
        // The current user must know a watch with watchEid, because non-role-200 rows read
        // watchData's eid on every bind.
        watchData = app.getCurUser().queryWatchDataByEid(watchEid);
    }

    @NonNull
    @Override
    public GroupChatSettingMemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if(viewType == 1){
            view = LayoutInflater.from(context).inflate(R.layout.group_chat_setting_member_item_ly, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.group_chat_setting_member_add_ly, parent, false);
        }
        GroupChatSettingMemberViewHolder holder = new GroupChatSettingMemberViewHolder(view);
        return holder;
    }

    // the view type is the row's position mark: 1 a member, any other the add tile
    @Override
    public int getItemViewType(int position) {
        return ((IndexedMember) members.get(position)).getPosition();
    }

    /**
     * Maps relation numbers 0 to 23 to their relation_N strings and any other value to an empty
     * string.
     */
    private String getRelationName(int attri){
        if(attri == 0){
            return context.getText(R.string.relation_0).toString();
        }else if(attri == 1){
            return context.getText(R.string.relation_1).toString();
        }else if(attri == 2){
            return context.getText(R.string.relation_2).toString();
        }else if(attri == 3){
            return context.getText(R.string.relation_3).toString();
        }else if(attri == 4){
            return context.getText(R.string.relation_4).toString();
        }else if(attri == 5){
            return context.getText(R.string.relation_5).toString();
        }else if(attri == 6){
            return context.getText(R.string.relation_6).toString();
        }else if(attri == 7){
            return context.getText(R.string.relation_7).toString();
        }else if(attri == 8){
            return context.getText(R.string.relation_8).toString();
        }else if(attri == 9){
            return context.getText(R.string.relation_9).toString();
        }else if(attri == 10){
            return context.getText(R.string.relation_10).toString();
        }else if(attri == 11){
            return context.getText(R.string.relation_11).toString();
        }else if(attri == 12){
            return context.getText(R.string.relation_12).toString();
        }else if(attri == 13){
            return context.getText(R.string.relation_13).toString();
        }else if(attri == 14){
            return context.getText(R.string.relation_14).toString();
        }else if(attri == 15){
            return context.getText(R.string.relation_15).toString();
        }else if(attri == 16){
            return context.getText(R.string.relation_16).toString();
        }else if(attri == 17){
            return context.getText(R.string.relation_17).toString();
        }else if(attri == 18){
            return context.getText(R.string.relation_18).toString();
        }else if(attri == 19){
            return context.getText(R.string.relation_19).toString();
        }else if(attri == 20){
            return context.getText(R.string.relation_20).toString();
        }else if(attri == 21){
            return context.getText(R.string.relation_21).toString();
        }else if(attri == 22){
            return context.getText(R.string.relation_22).toString();
        }else if(attri == 23){
            return context.getText(R.string.relation_23).toString();
        }else{
            return "";
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GroupChatSettingMemberViewHolder holder, int position) {
        IndexedMember indexedMember = (IndexedMember) members.get(position);

        // The mask bitmap is decoded on every bind but is used only for role-200 rows.
        Bitmap headMaskBM = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_0_corner);
        if (indexedMember.getPosition() == 1) {
            LogUtil.e("GroupChatSetting bind member name=" + indexedMember.getMember().getName());
            holder.nameView.setVisibility(View.VISIBLE);
            //设置头像
            if(indexedMember.getMember().getRole() == 200){

                // This local watchData hides the field. For role-200 members, the account is
                // looked up as a watch eid, and that watch's stored head is masked with
                // head_0_corner.
                WatchData watchData = app.getCurUser().queryWatchDataByEid(indexedMember.getMember().getAccount());
                Drawable headDrawable = app.getHeadDrawableByFile(context.getResources(),
                        watchData.getHeadPath(), watchData.getEid(), R.drawable.default_head);
                Bitmap bitmap = ImageUtil.getMaskBitmap(headMaskBM, headDrawable);
                Glide.with(context)
                        .load(bitmap)
                        .transform(new RoundedCorners(ScreenUtils.dp2px(context, 10)))
                        .into(holder.headView);
                holder.nameView.setText(indexedMember.getMember().getName());
            }else{
                // For other members, the default head comes from the relation number as text, with
                // relation_custom as the fallback resource. An avatar path from the adapter's
                // watch replaces it only when downloadImage returns a bitmap directly to this
                // call.
                int attri = app.getUserAttriByEid(watchData.getEid(), indexedMember.getMember().getAccount());
                String mArgPath = app.getUserAvatarByEid(watchData.getEid(), indexedMember.getMember().getAccount());
                Drawable drawable = app.getHeadDrawableByFile(context.getResources(),
                        Integer.toString(attri), indexedMember.getMember().getAccount(), R.drawable.relation_custom);

                if (mArgPath != null) {
                    ImageDownloadHelper mImageDownloadHelper = new ImageDownloadHelper(context);
                    Bitmap imgbmp = mImageDownloadHelper.downloadImage(mArgPath, new ImageDownloadHelper.OnImageDownloadListener() {
                        @Override
                        public void onImageDownload(String path, Bitmap bitmap) {
                        }
                    });
                    if (imgbmp != null) {
                        drawable = new BitmapDrawable(context.getResources(), imgbmp);
                    }
                }
                Glide.with(context)
                        .load(drawable)
                        .transform(new RoundedCorners(ScreenUtils.dp2px(context, 10)))
                        .into(holder.headView);

                // Name order: the current user always shows the "me" string, then relation names
                // apply for numbers below 1000, then the stored user name.
                if (indexedMember.getMember().getAccount().equals(app.getCurUser().getEid())) {
                    holder.nameView.setText(context.getString(R.string.me));
                } else if (attri < 1000) {
                    holder.nameView.setText(getRelationName(attri));
                } else {
                    holder.nameView.setText(app.getUserNameByEid(watchData.getEid(), indexedMember.getMember().getAccount()));
                }
            }
            //设置delete 按钮显示
            if (app.getCurUser().getEid().equals(ownerEid) && !ownerEid.equals(indexedMember.getMember().getAccount()) && indexedMember.getMember().getRole() != 200) {
                holder.deleteView.setVisibility(View.VISIBLE);
            } else {
                holder.deleteView.setVisibility(View.GONE);
            }

            // The click handler is attached even when the icon is hidden. memberListener is called
            // with no null check, so setOnMemberDeleteListener must be called before a delete can
            // be tapped.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    memberListener.onDeleteClick(indexedMember);
                }
            });
        } else {
            holder.headView.setImageResource(R.drawable.group_chat_add_member);
            // INVISIBLE, rather than GONE, keeps the delete and name views' space in the layout.
            holder.deleteView.setVisibility(View.INVISIBLE);
            holder.nameView.setVisibility(View.INVISIBLE);
            // Only the head image takes the tap. addListener is also called with no null check, so
            // setOnAddListener must be called first.
            holder.headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addListener.onAddClick();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return members == null ? 0 : members.size();
    }

    OnAddClickListener addListener;

    public void setOnAddListener(OnAddClickListener listener) {
        addListener = listener;
    }

    public interface OnAddClickListener {
        public void onAddClick();
    }

    OnMemberDeleteListener memberListener;

    public void setOnMemberDeleteListener(OnMemberDeleteListener listener) {
        this.memberListener = listener;
    }

    public interface OnMemberDeleteListener {
        public void onDeleteClick(IndexedMember m);
    }
}
