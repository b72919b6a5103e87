/*
 * Binds user recommendations of watch apps into rows. Each WAppAmwayComment fills the reviewer's
 * avatar, name, device, rating and text, and its embedded app card is filled by
 * WatchAppInstallUtils.bindDetailItem with the install state from WatchAppManager. Taps on the
 * card or its install button go, with the row position, to listeners set through the setters.
 * Binding the last row asks a LoadMoreListener for more. The list is held by reference, so
 * appending to it and notifying the adapter is how further pages appear.
 */
package com.evdevan.xun.WatchAppStore.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welderex.wear.ItemClickListener2;
import com.welderex.wear.LoadMoreListener;
import com.welderex.wear.WatchAppInstallUtils;
import com.welderex.wear.WatchAppManager;
import com.bralalor.client.R;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppAmwayComment;

import java.util.List;

public class WatchAppAmwayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private final Context context;
    /**
     * Every element must be a WAppAmwayComment; binding casts without checking.
     */
    private final List comments;

    private ItemClickListener2 layoutClickListener;
    private ItemClickListener2 stateClickListener;

    private LoadMoreListener loadMoreListener;

    public WatchAppAmwayAdapter(Context context, List comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WAppAmwayComment comment = (WAppAmwayComment) comments.get(position);
        ViewHoldAmwayItem itemView = (ViewHoldAmwayItem) holder;
        itemView.recommend.setText(comment.getComment_content());
        itemView.watchName.setText(comment.getDevice_name());
        itemView.userName.setText(comment.getNickname());
        itemView.ratingBar.setRating(comment.getComment_score());

        // The install state is looked up on each bind from the app id, so a rebind reflects any
        // status change since the last one.
        WatchAppInstallUtils.bindDetailItem(context, itemView.appItem,
                comment.getName(), comment.getDescription(),
                comment.getSize(),
                WatchAppManager.getInstance(context).getAppStatus(comment.getApp_id()),
                comment.getIcon(), comment.getApp_id(), comment.getVersion_code(), "0"
        );

        // With no avatar URL, no load is started and the image view is left as it is.
        if (comment.getHeadicon() != null) {
            Glide.with(context)
                    .load(comment.getHeadicon())
                    .into(itemView.headImage);
        }

        // Listeners are set anew on each bind and report the position this row was bound with. The
        // listener fields are read at click time, so they may be set after binding.
        itemView.appItem.getInstall().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateClickListener != null)
                    stateClickListener.onItemClick(v, position);
            }
        });

        itemView.appItem.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutClickListener != null)
                    layoutClickListener.onItemClick(v, position);
            }
        });

        // 回调加载更多监听器
        if (position == comments.size() - 1
            && loadMoreListener != null){
            // Fires on every bind of the last row, including a rebind when it is scrolled back
            // into view. With 20 comments, for example, each bind of position 19 fires it, so the
            // listener must tolerate repeated calls.
            loadMoreListener.onLoadMore();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.amway_score_item, parent, false);
        return new ViewHoldAmwayItem(view);
    }

    public void setItemAppLayoutClickListener(ItemClickListener2 listener) {
        this.layoutClickListener = listener;
    }

    public void setItemAppStateClickListener(ItemClickListener2 listener) {
        this.stateClickListener = listener;
    }

    public void setmLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
