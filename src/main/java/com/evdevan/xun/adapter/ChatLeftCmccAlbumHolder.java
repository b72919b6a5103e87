/*
 * Renders a fixed private-album notice for the bound watch and opens the album screen with the
 * watch eid when tapped. The message content itself is not read; the main text comes from a
 * resource formatted with the watch's nickname, and the detail line is a fixed resource string.
 */
package com.evdevan.xun.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bralalor.client.R;
import com.welderex.wear.ItemClickListener2;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.webcenter.activitys.CMCCAlbumActivity;

public class ChatLeftCmccAlbumHolder extends ChatLeftHolder{
    private Activity activity4;
    private WatchData watchData;
    public ChatLeftCmccAlbumHolder(View itemView, Activity activity, int position, WatchData watchData, ItemClickListener2 listener, boolean isGroup) {
        super(itemView, activity, position, listener, isGroup);
        this.activity4 = activity;
        this.watchData = watchData;
    }
    private CardView contentLayout;
    private TextView contentText;
    private TextView detailText;

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        contentLayout = view.findViewById(R.id.content_layout);
        contentText = view.findViewById(com.bralalor.client.R.id.tv_content);
        detailText = view.findViewById(com.bralalor.client.R.id.tv_detail);
    }

    @Override
    protected void bindBody() {
        // The text depends only on the watch bound in the constructor, so every message of this
        // kind shown by this holder reads the same.
        String msg = activity4.getString(com.bralalor.client.R.string.cmcc_private_message,watchData.getNickname());
        if(!TextUtils.isEmpty(msg)){
            contentText.setText(msg);
        }
        detailText.setText(activity4.getString(com.bralalor.client.R.string.cmcc_private_next));
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watch eid is the only extra, under the key watchEid.
                Intent intent = new Intent(activity4, CMCCAlbumActivity.class);
                intent.putExtra("watchEid",watchData.getEid());
                activity4.startActivity(intent);
            }
        });
    }
}
