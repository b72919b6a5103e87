/*
 * Shows the outcome of a video call as one status line, read from a JSON string in the message's
 * audio-path field. callType values 1, 2, 3 and 5 map to fixed strings, and 4 shows the call
 * length from Duration. Any other value leaves the previous text in place.
 */
package com.evdevan.xun.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.welderex.wear.ItemClickListener2;
import com.bralalor.client.R;
import com.evdevan.xun.utils.TimeUtil;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 手表消息：视频通话
 */
public class ChatLeftVideoCallHolder extends ChatLeftHolder {

    private TextView statusText;

    public ChatLeftVideoCallHolder(View itemView, Activity activity, int mode, ItemClickListener2 callback,boolean movedTime) {
        super(itemView, activity, mode, callback,movedTime);
    }

    @Override
    protected void findViews(View itemView) {
        super.findViews(itemView);
        this.statusText = itemView.findViewById(R.id.tv_left_chat_content);
    }

    @Override
    protected void bindBody() {
        JSONObject param = (JSONObject)JSONValue.parse(message.getmAudioPath());
        // The value is cast to Integer, so callType must be present in the JSON as a whole number.
        int callType = (Integer)param.get("callType");
        if(callType == 1)
            statusText.setText(R.string.video_call_watch_not_accept);
        else if(callType == 2)
            statusText.setText(R.string.video_call_watch_reject);
        else if(callType == 3)
            statusText.setText(R.string.video_call_watch_cancel);
        else if(callType == 5)
            statusText.setText(R.string.video_call_watch_calling);
        else if(callType == 4) {
            int time = (Integer)param.get("Duration");
            // Duration is taken as seconds and passed to formatTimeMs in milliseconds: 75 becomes
            // 75000 before formatting.
            statusText.setText(activity.getString(R.string.video_call_duration, TimeUtil.formatTimeMs(time*1000, false)));
        }

        //需要长按删除
        if (mode != 2) {
            // Click and long-click are both attached only outside mode 2.
            statusText.setOnLongClickListener(this);
            statusText.setOnClickListener(this);
        }
    }
}
