/*
 * Fills one migrate-friend notice row from a NoticeMsgData: a day header, the notice time, and one
 * of three messages chosen by a friend status read from the notice's JSON content. The accept and
 * refuse buttons are shown only while that status is pending. A button click sends the chosen
 * result through BralalorEvdevanMigrate, stores the new status, and then asks the binding adapter
 * to redraw this row. Each parse helper parses the content string again on its own. Each falls
 * back to an empty string or 0 when the JSON, the EFriend object or the field is missing.
 */
package com.evdevan.xun.NoticeManage.holders;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.NoticeItemBinder;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.utils.BralalorEvdevanMigrate;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.cornertextview.BorderTextView;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class MigrateFriendMessageHolder extends RecyclerView.ViewHolder implements NoticeItemBinder {
    private ConstraintLayout buttonLayout;
    private Activity activity;
    private LinearLayout timeLayout;
    private BorderTextView timeTextView;
    private AppCompatButton agreeButton;
    private AppCompatButton refuseButton;
    private TextView contentText;
    private TextView timeDisplayView;

    protected MigrateFriendMessageHolder() {
        super(null);
    }

    @Override
    public void bind(NoticeMsgData noticeMsgData, String curDate) {
        String eid = noticeMsgData.getEid();
        BralalorApp app = (BralalorApp) activity.getApplication();


        // The day header is hidden only when curDate differs from the literal checked here and
        // falls on the same day as this notice. Otherwise the header is shown with the notice's
        // date, so the first notice of each day gets a header.
        if(!curDate.equals("**********") && TimeUtil.getDay(noticeMsgData.getTime()).equals(TimeUtil.getDay(curDate))){
            timeLayout.setVisibility(View.GONE);
        }else {
            timeLayout.setVisibility(View.VISIBLE);
            timeTextView.setText(TimeUtil.getDisplayTime2(activity, noticeMsgData.getTime()));
        }
        // The per-row time is set whether or not the day header is shown.
        timeDisplayView.setText(TimeUtil.getNoticeMsgDisplayTime(activity, noticeMsgData.getTime()));

        String fnick = parseFnick(noticeMsgData);
        String nick = parseNick(noticeMsgData);
        // A missing status parses as 0, so a notice without one is shown as pending with its
        // buttons visible.
        int status = parseFriendStatus(noticeMsgData);

        String noticeMsg;
     //0表示等待中，1表示同意，2表示拒绝
        if (status == 0) {
            buttonLayout.setVisibility(View.VISIBLE);
            noticeMsg = activity.getString(R.string.migrate_friend_dlg_auth_content, fnick, nick);
        } else if(status == 1){
            buttonLayout.setVisibility(View.GONE);
            noticeMsg = activity.getString(R.string.migrate_friend_admin_agree, fnick, nick);
        } else {
            buttonLayout.setVisibility(View.GONE);
            noticeMsg = activity.getString(R.string.migrate_friend_admin_refuse, fnick, nick);
        }
        contentText.setText(noticeMsg);


        String key = parseKey(noticeMsgData);

        // Listeners are set again on every bind, so the captured key, nick and notice always
        // belong to the data this holder currently shows.
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 2 matches the refuse branch above. The notice's eid and the current
                // user's eid are sent along with the key from the content.
                BralalorEvdevanMigrate.sendMigrateFriendsAuthResult(app, key, noticeMsgData.getEid(), nick, app.getCurUser().getEid(), 2);
                BralalorEvdevanMigrate.updateMigrateFriendStatus(app, noticeMsgData, 2);
                // The binding adapter is null once the holder is detached. Otherwise
                // notifyItemChanged makes the adapter rebind this position after the status
                // update.
                if (getBindingAdapter() != null){
                    int position = getBindingAdapterPosition();
                    getBindingAdapter().notifyItemChanged(position);
                }
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 1 matches the agree branch in bind.
                BralalorEvdevanMigrate.sendMigrateFriendsAuthResult(app, key, noticeMsgData.getEid(), nick, app.getCurUser().getEid(), 1);
                BralalorEvdevanMigrate.updateMigrateFriendStatus(app, noticeMsgData, 1);
                if (getBindingAdapter() != null){
                    int position = getBindingAdapterPosition();
                    getBindingAdapter().notifyItemChanged(position);
                }
            }
        });

    }

    /**
     * Returns "" when parsing gives null, when there is no EFriend object, or when EFriend has no
     * fnick.
     */
    private String parseFnick(NoticeMsgData noticeMsgData) {
        JSONObject jsonContent = (JSONObject) JSONValue.parse(noticeMsgData.getContent());
        String fnick = "";
        if (jsonContent == null) {
            return fnick;
        }
        JSONObject efriends = (JSONObject) jsonContent.get("EFriend");
        if (efriends == null) {
            return fnick;
        }
        String value = (String) efriends.get("fnick");
        if (value != null) {
            fnick = value;
        }
        return fnick;
    }


    private String parseNick(NoticeMsgData noticeMsgData) {
        JSONObject jsonContent = (JSONObject) JSONValue.parse(noticeMsgData.getContent());
        String nick = "";
        if (jsonContent == null) {
            return nick;
        }
        JSONObject efriends = (JSONObject) jsonContent.get("EFriend");
        if (efriends == null) {
            return nick;
        }
        String value = (String) efriends.get("nick");
        if (value != null) {
            nick = value;
        }
        return nick;
    }

    /**
     * Unlike the other fields, Key is read from the top level of the content and not from inside
     * EFriend.
     */
    private String parseKey(NoticeMsgData noticeMsgData) {

        JSONObject jsonContent = (JSONObject) JSONValue.parse(noticeMsgData.getContent());
        String key = "";
        if (jsonContent == null) {
            return key;
        }
        String value = (String) jsonContent.get("Key");
        if (value != null) {
            key = value;
        }

        return key;
    }

    /**
     * The status is cast to Integer. The default of 0 means a missing value is treated as pending
     * (see the note in bind).
     */
    private int parseFriendStatus(NoticeMsgData noticeMsgData) {
        JSONObject jsonContent = (JSONObject) JSONValue.parse(noticeMsgData.getContent());
        int status = 0;
        if (jsonContent == null) {
            return status;
        }
        JSONObject efriends = (JSONObject) jsonContent.get("EFriend");
        if (efriends == null) {
            return status;
        }
        Integer value = (Integer) efriends.get("status");
        if (value != null) {
            status = value;
        }
        return status;
    }
}
