/*
 * Renders an incoming image message by reading an image URL from the JSON stored in the message's
 * mAudioPath field and loading it into the image view with Glide.
 */
package com.evdevan.xun.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welderex.wear.ItemClickListener2;
import com.bralalor.client.R;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class ChatLeftCompressHolder extends ChatLeftHolder{
    private Activity activity5;
    public ChatLeftCompressHolder(View itemView, Activity activity, int position, ItemClickListener2 listener, boolean isGroup) {
        super(itemView, activity, position, listener, isGroup);
        this.activity5 = activity;
    }

    private ImageView contentImage;

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        contentImage = view.findViewById(R.id.iv_left_image_content);
    }

    @Override
    protected void bindBody() {
        JSONObject json = (JSONObject) JSONValue.parse(message.getmAudioPath());
        // An unparsable payload or a missing img key returns early and leaves whatever image the
        // view already held.
        if(json == null){
            return;
        }
        if(json.get("img")==null){
            return;
        }
        String url = (String) json.get("img");
        // Glide is tied to this activity, so the load follows that activity's lifecycle.
        Glide.with(activity5).load(url).into(contentImage);
    }
}
