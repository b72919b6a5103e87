/*
 * Caches the views of one recommendation row: the reviewer's avatar, name, device name, star
 * rating and comment text. It also holds a nested app-detail holder for the embedded app card,
 * which WatchAppAmwayAdapter fills and hangs click listeners on.
 */
package com.evdevan.xun.WatchAppStore.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.views.SimpleRatingBar;

public class ViewHoldAmwayItem extends RecyclerView.ViewHolder{

    TextView recommend;
    TextView watchName;
    TextView userName;
    ImageView headImage;
    SimpleRatingBar ratingBar;
    ViewHoldWAppDetailItem appItem;

    public ViewHoldAmwayItem(@NonNull View itemView) {
        super(itemView);

        headImage = itemView.findViewById(R.id.iv_head_image);
        userName = itemView.findViewById(R.id.tv_user_name);
        watchName = itemView.findViewById(R.id.tv_watch_name);
        ratingBar = itemView.findViewById(R.id.score_view_watch_app);
        recommend = itemView.findViewById(R.id.tv_user_recommend);

        // The nested holder's lookups search only inside the watch_app_item sub-view.
        appItem = new ViewHoldWAppDetailItem(itemView.findViewById(R.id.watch_app_item));
    }
}
