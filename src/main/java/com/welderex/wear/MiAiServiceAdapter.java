/*
 * Feeds a chat list of MiAiServiceMsgEntity items to a ListView, building every row from one
 * shared layout. getView reuses rows through a ViewHolder kept in the row tag. It first calls
 * applyMessageTypeLayout to show only the views for the entity's type, then fills that type's
 * content: type 1 puts the text on the right, type 2 puts the reply on the left with clickable
 * suggestion lines, type 12 wires the yes and no feedback buttons, and type 11 only changes
 * visibility. Clicks go back to the owning activity, and each entity's isFeedBackShowYes flag
 * carries the feedback state across row recycling.
 */
package com.welderex.wear;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.AppFeedbackActivity;
import com.evdevan.xun.activitys.MiAIServiceActivity;
import com.evdevan.xun.beans.MiAiServiceMsgEntity;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.views.HttpTextView;

import java.util.List;

/**
 * The message list is kept by reference, so getCount and getItem always read its current contents.
 * The adapter has to be notified after that list changes.
 */
public class MiAiServiceAdapter extends BaseAdapter
{
    private MiAIServiceActivity activity ;
    private LayoutInflater   inflater ;
    private List messages ;
    protected BralalorApp app;
    /**
     * Child views of one row, looked up once when the row is inflated and stored as its tag, so
     * recycled rows skip the lookups.
     */
    static class ViewHolder{
        RelativeLayout sendTimeLayout ;
        RelativeLayout headIconLayout ;
        RelativeLayout feedbackLayout ;
        TextView  chatSendTime ;
        ImageView robotHead ;
        TextView robotText ;
        HttpTextView leftChatContent ;
        ImageView customHead ;
        HttpTextView rightChatContent ;
        ImageView customHeadAlt ;
        TextView feedbackYesView;
        TextView feedbackNoView;
        TextView feedbackResolveInfo;

        View intervalView ;
    }
    public MiAiServiceAdapter(MiAIServiceActivity activity, LayoutInflater inflater, List messages)
    {
        this.activity = activity;
        this.inflater = inflater;
        this.messages = messages;
        // The activity's Application must be an BralalorApp, or this cast throws.
        app = (BralalorApp) activity.getApplication();
    }
    @Override
    public int getCount() {
        return messages.size();
    }
    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with a message when items are inserted or
        // removed.
        return position;
    }


    /**
     * True shows the yes and no buttons and hides the resolve text. False shows only the resolve
     * text, which is the answered state.
     */
    private  void  setFeedbackVisibility( final ViewHolder holder , boolean isShowYesFlag){
         if( isShowYesFlag ){
             holder.feedbackYesView.setVisibility(View.VISIBLE);
             holder.feedbackNoView.setVisibility(View.VISIBLE);
             holder.feedbackResolveInfo.setVisibility(View.GONE);
         }else{
             holder.feedbackYesView.setVisibility(View.GONE);
             holder.feedbackNoView.setVisibility(View.GONE);
             holder.feedbackResolveInfo.setVisibility(View.VISIBLE);
         }
    }


    /**
     * Each branch sets the same eight views explicitly, because a recycled row may still carry
     * another type's visibility. Any other mType leaves the row exactly as it was last shown, and
     * sendTimeLayout is never touched here.
     */
    private  void  applyMessageTypeLayout(final  MiAiServiceMsgEntity entity ,final ViewHolder holder ){
        if(entity.mType == 2) {
            holder.robotHead.setVisibility(View.VISIBLE);
            holder.robotText.setVisibility(View.VISIBLE);
            holder.leftChatContent.setVisibility(View.VISIBLE);
            holder.feedbackLayout.setVisibility(View.GONE);
            holder.headIconLayout.setVisibility(View.GONE);
            holder.customHead.setVisibility(View.GONE);
            holder.rightChatContent.setVisibility(View.GONE);
            holder.intervalView.setVisibility(View.VISIBLE);
        }else if(entity.mType == 1){
            holder.robotHead.setVisibility(View.GONE);
            holder.robotText.setVisibility(View.GONE);
            holder.leftChatContent.setVisibility(View.GONE);
            holder.feedbackLayout.setVisibility(View.GONE);
            holder.headIconLayout.setVisibility(View.GONE);
            holder.customHead.setVisibility(View.VISIBLE);
            holder.rightChatContent.setVisibility(View.VISIBLE);
            holder.intervalView.setVisibility(View.VISIBLE);
        }else if(entity.mType == 11){
            holder.robotHead.setVisibility(View.GONE);
            holder.robotText.setVisibility(View.GONE);
            holder.leftChatContent.setVisibility(View.GONE);
            holder.feedbackLayout.setVisibility(View.GONE);
            holder.headIconLayout.setVisibility(View.VISIBLE);
            holder.customHead.setVisibility(View.GONE);
            holder.rightChatContent.setVisibility(View.GONE);
            holder.intervalView.setVisibility(View.VISIBLE);
        }else if(entity.mType == 12){
            holder.robotHead.setVisibility(View.GONE);
            holder.robotText.setVisibility(View.GONE);
            holder.leftChatContent.setVisibility(View.GONE);
            holder.feedbackLayout.setVisibility(View.VISIBLE);
            holder.headIconLayout.setVisibility(View.GONE);
            holder.customHead.setVisibility(View.GONE);
            holder.rightChatContent.setVisibility(View.GONE);
            holder.intervalView.setVisibility(View.VISIBLE);
            // Reading the flag from the entity keeps an answered feedback row answered after it is
            // scrolled away and bound again.
            setFeedbackVisibility(holder,entity.isFeedBackShowYes);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View currRow = convertView;
        ViewHolder holder;
        // Every list element must be a MiAiServiceMsgEntity, or this cast throws
        // ClassCastException.
        final MiAiServiceMsgEntity entity = (MiAiServiceMsgEntity) messages.get(position);
        if(currRow == null)
        {
            holder = new ViewHolder();
            currRow = inflater.inflate(R.layout.miaiservice_list_item, null);
            holder.sendTimeLayout = (RelativeLayout) currRow.findViewById(R.id.send_time);
            holder.headIconLayout = (RelativeLayout) currRow.findViewById(R.id.head_icon_layout);
            holder.feedbackLayout = (RelativeLayout) currRow.findViewById(R.id.feedBack_layout);
            holder.chatSendTime = (TextView) currRow.findViewById(R.id.chat_send_time);
            holder.robotHead  = (ImageView) currRow.findViewById(R.id.miai_service_head);
            holder.robotText = (TextView) currRow.findViewById(R.id.tv_robot);
            holder.leftChatContent = (HttpTextView) currRow.findViewById(R.id.tv_left_chat_content);
            holder.customHead = (ImageView) currRow.findViewById(R.id.miai_custom_head);
            holder.rightChatContent  = (HttpTextView) currRow.findViewById(R.id.tv_right_chat_content);
            // Uses the same id as customHead, so both fields hold the same ImageView.
            holder.customHeadAlt = (ImageView) currRow.findViewById(R.id.miai_custom_head);
            holder.feedbackYesView = (TextView) currRow.findViewById(R.id.feedback_solve_yes);
            holder.feedbackNoView = (TextView) currRow.findViewById(R.id.feedback_solve_no);
            holder.feedbackResolveInfo = (TextView) currRow.findViewById(R.id.feedback_resolve_info);
            holder.intervalView = currRow.findViewById(R.id.interval_view);
            currRow.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) currRow.getTag();
        }
        // Visibility is reset before content is filled, so the switch below only sets text and
        // listeners for the type.
        applyMessageTypeLayout(entity,holder);
        switch(entity.mType){
            case 1:
                holder.rightChatContent.setText(entity.mText);
                break ;
            case 2:
                StringBuilder sbRequired_ics = new StringBuilder();
                sbRequired_ics.append(entity.mText);
                String  mRequired_ics = entity.mTextAdditional;
                // Without suggestions, the reply is shown as plain text with no spans.
                if (TextUtils.isEmpty(mRequired_ics) ){
                    holder.leftChatContent.setText(sbRequired_ics.toString());
                }else{
                    // Suggestions are separated by six dashes, so "A------B" gives [A, B]. A value
                    // made only of separators splits into an empty array, so no prompt is added.
                    final String[] array = mRequired_ics.split("------");
                    int searchFrom = 0;
                    if(array.length >0){
                        sbRequired_ics.append(activity.getString(R.string.reqics_prompt));
                        // searchFrom marks where the suggestion lines begin. Keyword searches
                        // therefore skip the reply text and the prompt, even when these contain
                        // the same words.
                        searchFrom = sbRequired_ics.length();
                        for(int index = 0;index < array.length ; index ++ ){
                            sbRequired_ics.append("\n" + array[index]);
                        }
                    }
                    SpannableString spanString = new SpannableString(sbRequired_ics.toString());
                    // each suggestion becomes a clickable span that sends it as a user message
                    for(int index = 0;index < array.length ; index ++ ){
                        final String clickKeyword = array[index];
                        // The span starts at the keyword's own suggestion line, after the prompt
                        // and the previous suggestions.
                        int start = sbRequired_ics.toString().indexOf("\n" + clickKeyword, searchFrom) + 1;
                        // Example: reply "Hi", prompt "P" and suggestions [A, B] build "HiP",
                        // newline, "A", newline, "B". The newline before A is at 3, so A spans 4
                        // to 5 and searchFrom becomes 5. The newline before B is found at 5, so B
                        // spans 6 to 7. Moving searchFrom past each keyword lets a repeated
                        // suggestion match its own line.
                        searchFrom = start + clickKeyword.length();
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // Each span captures its own keyword, so a tap sends that exact
                                // suggestion text as a user message.
                                activity.sendUserMessage(clickKeyword);
                            }
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                                // Spans are drawn without underline, in the orange color resource
                                // rather than the default link style.
                                ds.setColor(activity.getResources().getColor(R.color.bg_color_orange));
                            }
                        };
                        spanString.setSpan(clickableSpan, start, start + array[index].length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.leftChatContent.setText(spanString);
                    // LinkMovementMethod routes touches to the ClickableSpans; without it the
                    // suggestions would not react to taps.
                    holder.leftChatContent.setMovementMethod(LinkMovementMethod.getInstance());
                }
                break ;
            case 12:
                // Final copy of the holder so the yes listener below can use it.
                final  ViewHolder viewHolder = holder ;
                // Listeners are set again on every bind, replacing those left from whichever
                // entity this recycled row showed before.
                holder.feedbackNoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks the entity answered but leaves the buttons as they are for now.
                        // They switch to the resolve text the next time the row is bound.
                        entity.isFeedBackShowYes = false;
                        BaiDuStatCollect.onBaiDuStatHandlerById(getActivity(), 23);
                        getActivity().startActivity(new Intent(getActivity(), AppFeedbackActivity.class));
                    }
                });
                holder.feedbackYesView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entity.isFeedBackShowYes = false;
                        // Yes hides the buttons at once through the captured holder, before
                        // sending the feedback.
                        updateFeedbackState(viewHolder, false);
                        // Sends "like" together with the rated reply's text and a value that
                        // CommonUtil.CalcLevelData derives from the current user's focus watch.
                        getActivity().sendFeedback("like",
                                entity.mText, CommonUtil.CalcLevelData(app,app.getCurUser().getFocusWatch()));
                    }
                });
                break ;
            default:
                break ;
        }
        return currRow;
    }
    /**
     * Thin wrapper over setFeedbackVisibility; its one caller passes false to show the answered
     * state.
     */
    private void updateFeedbackState(MiAiServiceAdapter.ViewHolder viewHolder, boolean b) {
        setFeedbackVisibility(viewHolder,b);
    }
    private MiAIServiceActivity getActivity(){
        return activity ;
    }
}
