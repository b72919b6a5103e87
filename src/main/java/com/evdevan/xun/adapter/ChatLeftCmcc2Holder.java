/*
 * Renders two kinds of incoming messages that both open the second album screen for the bound
 * watch when tapped. The message type picks the text: type 17 formats a string resource with the
 * watch's nickname, and type 16 uses a fixed string resource. For any other type this holder sets
 * neither the text nor a tap handler.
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
import com.evdevan.xun.webcenter.activitys.CMCCAlbum2Activity;

public class ChatLeftCmcc2Holder extends ChatLeftHolder{
    private Activity activity3;
    private WatchData watchData;

    public ChatLeftCmcc2Holder(View itemView, Activity activity, int position, WatchData watchData, ItemClickListener2 listener, boolean isGroup) {
        super(itemView, activity, position, listener, isGroup);
        this.activity3 = activity;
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
        // Only 16 and 17 are handled; there is no default branch, so other types leave the text
        // view and the card's click handler unchanged.
        int type = message.getmType();
        switch (type){
            case 17:
                // The nickname is placed into the resource's format argument.
                String msg = activity3.getString(com.bralalor.client.R.string.cmcc_v2_dialog_4,watchData.getNickname());
                if(!TextUtils.isEmpty(msg)){
                    contentText.setText(msg);
                }
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The target screen receives only the watch eid under the key watchEid.
                        Intent intent = new Intent(activity3, CMCCAlbum2Activity.class);
                        intent.putExtra("watchEid",watchData.getEid());
                        activity3.startActivity(intent);
                    }
                });
                break;
            case 16:
                String msg1 = activity3.getString(com.bralalor.client.R.string.cmcc_v2_dialog_1);
                if(!TextUtils.isEmpty(msg1)){
                    contentText.setText(msg1);
                }
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity3, CMCCAlbum2Activity.class);
                        intent.putExtra("watchEid",watchData.getEid());
                        activity3.startActivity(intent);
                    }
                });
                break;
        }


    }
}
