/*
 * Shows homework notifications in a RecyclerView, one row per HomeWorkData in the list it is
 * given. The item's type picks the row's title, text and icon. Types 1 to 3 also open
 * HomeWorkFlutterActivity with that type and the watch's eid, while any other type gets a
 * dictation message and no click action. The list and watch are held by reference, so changes the
 * caller makes only appear after it notifies the adapter.
 */
package com.evdevan.xun.homeWork;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.flutter.HomeWorkFlutterActivity;
import com.evdevan.xun.homeWork.beans.HomeWorkData;

import java.util.List;

public class HomeWorkMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is a raw List; every element must be a HomeWorkData, or the cast in onBindViewHolder
     * throws ClassCastException.
     */
    private final List items;
    private final Activity activity;
    private final WatchData watch;

    public HomeWorkMessageAdapter(Activity activity,List items, WatchData watch) {
        this.items = items;
        this.activity = activity;
        this.watch = watch;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates HomeWorkViewHolder
        // instances.
        HomeWorkViewHolder homeWorkViewHolder = (HomeWorkViewHolder) holder;
        HomeWorkData homeWorkData = (HomeWorkData) items.get(position);
        homeWorkViewHolder.timeView.setText(homeWorkData.getTime());
        // Types 1, 2 and 3 differ only in text, icon and the "type" extra; each other value,
        // including 0, falls through to the dictation branch.
        if (homeWorkData.getType() == 1) {
            homeWorkViewHolder.titleView.setText(R.string.home_work_receive_work);
            homeWorkViewHolder.contentView.setText("宝贝上传了照片作业，快去看看吧");
            homeWorkViewHolder.imageView.setImageResource(R.drawable.home_work_picture);
            // 设置点击事件
            homeWorkViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type is passed as the String "1", not an int, along with the eid of the
                    // watch given to the constructor.
                    activity.startActivity(new Intent(activity, HomeWorkFlutterActivity.class).putExtra("type", "1").putExtra("eid", watch.getEid()));
                }
            });
        } else if (homeWorkData.getType() == 2) {
            homeWorkViewHolder.titleView.setText(R.string.home_work_receive_work);
            homeWorkViewHolder.contentView.setText("宝贝上传了视频作业，快去看看吧");
            homeWorkViewHolder.imageView.setImageResource(R.drawable.home_work_video);
            // 设置点击事件
            homeWorkViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, HomeWorkFlutterActivity.class).putExtra("type", "2").putExtra("eid", watch.getEid()));
                }
            });
        } else if (homeWorkData.getType() == 3) {
            homeWorkViewHolder.titleView.setText(R.string.home_work_receive_work);
            homeWorkViewHolder.contentView.setText("宝贝上传了音频作业，快去看看吧");
            homeWorkViewHolder.imageView.setImageResource(R.drawable.home_work_voice);
            // 设置点击事件
            homeWorkViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, HomeWorkFlutterActivity.class).putExtra("type", "3").putExtra("eid", watch.getEid()));
                }
            });
        } else {
            homeWorkViewHolder.titleView.setText(R.string.home_work_receive_work_default);
            homeWorkViewHolder.contentView.setText("宝贝完成的听写作业，快去批改吧！");
            homeWorkViewHolder.imageView.setImageResource(R.drawable.home_work_word_write);
            // Holders are recycled, so the listener must be cleared here. Otherwise a holder that
            // last showed a type 1 to 3 row would still open the Flutter screen for this row.
            homeWorkViewHolder.itemView.setOnClickListener(null);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself; the
        // parent is passed only so that the layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_work_message_item, parent, false);
        return new HomeWorkViewHolder(view);
    }

    // ViewHolder类
    static class HomeWorkViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;

        TextView contentView;
        TextView titleView;
        AppCompatImageView imageView;

        /**
         * The four child views are looked up once per holder, so binding only sets values and does
         * not search the view tree again.
         */
        public HomeWorkViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.content_tv_title);
            timeView = itemView.findViewById(R.id.time_txt);
            contentView = itemView.findViewById(R.id.content_tv_content);
            imageView = itemView.findViewById(R.id.content_imageview);
        }
    }
}
