/*
 * Shows a ranking list in a RecyclerView, where each row gets a rank badge, the user's nickname, a
 * count and a head image fetched from a cloud API using the stored id and token. onBindViewHolder
 * sets the badge and text directly, tags the row's root view with a fresh token and starts the
 * head image request. The request's callback applies the image only if the row still carries that
 * token and the host activity is not destroyed.
 */
package com.evdevan.xun.BehaviorManager.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welderex.wear.ActivityUtils;
import com.welderex.wear.CloudApiClient;
import com.welderex.wear.ResponseCallback;
import com.bralalor.client.R;
import com.evdevan.xun.networkv2.beans.CloudTaskRankInfo;
import com.evdevan.xun.networkv2.beans.HeadImageResponseInfo;

import java.util.List;

public class CloudTaskDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Raw list read by position; each element must be a CloudTaskRankInfo.UserRankInfo, or binding
     * fails with ClassCastException.
     */
    private List rankItems;
    private String cloudId;
    private String cloudToken;

    /**
     * context is later cast to Activity inside the image callback, so it must be an Activity
     * instance.
     */
    public CloudTaskDetailAdapter(Context context, List rankItems, String cloudId, String cloudToken) {
        this.context = context;
        this.rankItems = rankItems;
        this.cloudId = cloudId;
        this.cloudToken = cloudToken;
    }

    @Override
    public int getItemCount() {
        return rankItems == null ? 0 : rankItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final CloudTaskDetailViewHolder viewHolder = (CloudTaskDetailViewHolder) holder;
        CloudTaskRankInfo.UserRankInfo itemBean = (CloudTaskRankInfo.UserRankInfo) rankItems.get(position);

        // Positions 0 to 2 show a medal drawable and clear the text. Each branch resets what the
        // other sets, because a recycled holder may come from either case.
        switch (position) {
            case 0:
                viewHolder.rankNumView.setText(null);
                viewHolder.rankNumView.setBackgroundResource(R.drawable.cloud_task_rank_1);
                break;
            case 1:
                viewHolder.rankNumView.setText(null);
                viewHolder.rankNumView.setBackgroundResource(R.drawable.cloud_task_rank_2);
                break;
            case 2:
                viewHolder.rankNumView.setText(null);
                viewHolder.rankNumView.setBackgroundResource(R.drawable.cloud_task_rank_3);
                break;
            default:
                viewHolder.rankNumView.setBackground(null);
                // Position 3 and beyond show position + 1, so index 3 reads 4. String.valueOf is
                // needed because setText with an int would treat it as a string resource ID.
                viewHolder.rankNumView.setText(String.valueOf(position + 1));
                break;
        }

        // 获取用户头像
        String eid = itemBean.getEid();
        // A new identity object for every bind. Binding the same holder again replaces the tag, so
        // the reference check in onResult rejects answers from older requests.
        final Object requestToken = new Object();
        viewHolder.rootView.setTag(requestToken);
        // A fresh client is built on every bind, so each bind starts its own head image request.
        CloudApiClient cloudApiClient = new CloudApiClient.Builder().setTestMode(false).build2();
        cloudApiClient.getHeadImageInfo(eid, cloudId, cloudToken, new ResponseCallback() {
            @Override
            public void onResult(Object o) {
                // Skip answers for a holder that has since been bound again.
                if (viewHolder.rootView.getTag() != requestToken) {
                    return;
                }
                showHeadImage((HeadImageResponseInfo) o);
            }

            public void showHeadImage(HeadImageResponseInfo headImageResponseInfo) {
                // Glide refuses to start a load for a destroyed activity, so the callback stops
                // here once the screen is gone.
                if (ActivityUtils.isActivityDestroyed((Activity) context)) {
                    return;
                }
                // Only a non-null response with code 0 counts as success. Its image field is
                // Base64 text, decoded to bytes that Glide loads with default_head as placeholder;
                // any other result shows default_head.
                if (headImageResponseInfo != null && headImageResponseInfo.getCode() == 0) {
                    byte[] headImageByte = Base64.decode(headImageResponseInfo.getHead_image_date(), Base64.NO_WRAP);
                    Glide.with(context).load(headImageByte).placeholder(R.drawable.default_head).into(viewHolder.userIconView);

                } else {
                    Glide.with(context).load(R.drawable.default_head).into(viewHolder.userIconView);
                }
            }
        }, null);
        // Set on every bind, independent of the head image request; the ImageView draws its
        // background beneath whatever image Glide loads.
        viewHolder.userIconView.setBackgroundResource(R.drawable.icon_wechat_group);
        viewHolder.userNameView.setText(itemBean.getNickName());
        viewHolder.userRankView.setText(String.valueOf(itemBean.getNum()));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.cloud_task_detail_item, parent, false);
        return new CloudTaskDetailViewHolder(rootView);
    }

    /**
     * ViewHolder
     */
    class CloudTaskDetailViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView rankNumView;
        ImageView userIconView;
        TextView userNameView;
        TextView userRankView;

        public CloudTaskDetailViewHolder(View view) {
            super(view);

            rootView = view;
            rankNumView = (TextView) view.findViewById(R.id.iv_classify_rank_num);
            userIconView = (ImageView) view.findViewById(R.id.iv_user_icon);
            userNameView = (TextView) view.findViewById(R.id.tv_user_name);
            userRankView = (TextView) view.findViewById(R.id.tv_user_rank);
        }
    }
}
