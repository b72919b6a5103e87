/*
 * Lists user comments. createItemViewHolder inflates an item_comment row and keeps the parent's
 * context, which bindItem later uses for Glide and string formatting. bindItem fills a
 * CommentViewHolder with avatar, nickname, time, text, version and star rating. It shows the reply
 * line only when there is reply text and always hides the device name.
 */
package com.evdevan.xun.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralalor.client.R;
import com.evdevan.xun.beans.CommentBean;
import com.evdevan.xun.views.RoundImageView;

public class CommentAdapter extends roundImageRecyclerAdapter<CommentBean> {
    /**
     * Set in createItemViewHolder, so bindItem relies on a holder having been created first; it is
     * null before that.
     */
    private Context context;
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        context=parent.getContext();
        View view= LayoutInflater.from(context)
                .inflate(R.layout.item_comment,parent,false);
        return new CommentViewHolder(view);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position, CommentBean itemData) {
        // Holders of other types are left untouched. The device name view is hidden, yet its text
        // is still set further down.
        if(holder instanceof CommentViewHolder){
            ((CommentViewHolder) holder).deviceNameText.setVisibility(View.GONE);
            // Null or empty reply text hides the reply line; the hide is explicit because a
            // recycled row may have shown a reply before.
            if(TextUtils.isEmpty(itemData.getReply_text())){
                ((CommentViewHolder) holder).replyText.setVisibility(View.GONE);
            }else{
                ((CommentViewHolder) holder).replyText.setVisibility(View.VISIBLE);
                ((CommentViewHolder) holder).replyText.setText(itemData.getReply_text());
            }
            // The avatar shows relation_6 until loaded. Below, a nickname equal to the text "null"
            // shows as blank, and a missing or empty score shows no stars; any other score must be
            // numeric text, or Float.parseFloat throws.
            Glide.with(context).load(itemData.getHeadicon()).placeholder(R.drawable.relation_6).into(((CommentViewHolder) holder).headView);
            ((CommentViewHolder) holder).nicknameText.setText("null".equals(itemData.getNickname())?"":itemData.getNickname());
            ((CommentViewHolder) holder).deviceNameText.setText(itemData.getDevice_name());
            ((CommentViewHolder) holder).timeText.setText(itemData.getPublish_time());
            ((CommentViewHolder) holder).contentText.setText(itemData.getComment_content());
            ((CommentViewHolder) holder).versionText.setText(context.getString(R.string.comment_version,itemData.getVersion()));
            ((CommentViewHolder) holder).ratingBar.setRating(TextUtils.isEmpty(itemData.getComment_score())?0f:Float.parseFloat(itemData.getComment_score()));
        }
    }

    /**
     * Row view holder for comments; bindItem binds only holders of this type.
     */
    class CommentViewHolder extends mViewHolder {
        RoundImageView headView;
        /**
         * versionText is filled through the comment_version string resource with the comment's
         * version.
         */
        TextView nicknameText,deviceNameText,timeText,contentText,replyText,versionText;
        RatingBar ratingBar;
        /**
         * Every row view is found once when the holder is created, so bindItem only sets content.
         */
        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            headView=itemView.findViewById(R.id.img_head);
            nicknameText=itemView.findViewById(R.id.tv_nickname);
            deviceNameText=itemView.findViewById(R.id.tv_device_name);
            timeText=itemView.findViewById(R.id.tv_comment_time);
            contentText=itemView.findViewById(R.id.tv_comment_content);
            replyText=itemView.findViewById(R.id.tv_reply);
            ratingBar=itemView.findViewById(R.id.ratingbar);
            versionText=itemView.findViewById(R.id.tv_version);
        }
    }
}
