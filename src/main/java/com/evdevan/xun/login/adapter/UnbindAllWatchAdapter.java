/*
 * Lists the watches in the app's watch list so the user can unbind them. Each row shows a masked
 * head image and the nickname, and its unbind button passes the row's position to a listener set
 * through setOnItemClickListener. The constructor sorts the current user's watch list by nickname
 * before any row is bound. Rows are read by position from app.getWatchList(), and the item count
 * is that list's size.
 */
package com.evdevan.xun.login.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ItemClickListener2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.ImageUtil;

import java.util.Collections;
import java.util.Comparator;

public class UnbindAllWatchAdapter extends RecyclerView.Adapter<UnbindAllWatchAdapter.UnbindWatchViewHolder> {
    private Context context;
    private BralalorApp app;
    /**
     * Stays null until setOnItemClickListener is called, and unbind taps are ignored until then.
     */
    private ItemClickListener2 itemClickListener;

    /**
     * The activity's Application must be a BralalorApp, or the cast throws ClassCastException.
     */
    public UnbindAllWatchAdapter(Activity ac) {
        context = ac;
        app = (BralalorApp) ac.getApplication();
        sortWatchList();
    }

    /**
     * Looks up the head from the watch's stored path and eid and falls back to default_head.
     */
    private void showHead(ImageView imageView, WatchData ww){
        //设置头像
        int rosid;
        rosid = R.drawable.default_head;
        String headPath = ww.getHeadPath();
        // The default head id goes in with the path and eid; the drawable that comes back is masked
        // with head_1.
        Drawable head = app.getHeadDrawableByFile(context.getResources(), headPath, ww.getEid(), rosid);
        ImageUtil.setMaskImage(imageView, R.drawable.head_1 , head);
    }

    @Override
    public UnbindWatchViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.unbind_watch_item, viewGroup, false);
        UnbindWatchViewHolder holder = new UnbindWatchViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final UnbindWatchViewHolder holder, final int position) {
        // The position indexes app.getWatchList() directly, so it must match the order of the list
        // getItemCount counts.
        WatchData ww = (WatchData) app.getWatchList().get(position);
        showHead(holder.headView, ww);
        holder.nameView.setText(ww.getNickname());
        // The position is captured at bind time, so the listener gets the index this row had when
        // it was last bound.
        holder.unbindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    public void sortWatchList(){
        // Entries that are null or have a null nickname sort last, and the rest sort by
        // String.compareTo. For example "Bob", null, "Amy" becomes "Amy", "Bob", null. Because
        // Collections.sort is stable, entries without a name keep their relative order.
        Collections.sort(app.getCurUser().getWatchList() , new Comparator<WatchData>(){
            @Override
            public int compare(WatchData user1, WatchData user2) {
                if ((user1 == null || user1.getNickname() == null)
                        && (user2 == null || user2.getNickname() == null)) return 0;
                if (user1 == null || user1.getNickname() == null) return 1;
                if (user2 == null || user2.getNickname() == null) return -1;
                return user1.getNickname().compareTo(user2.getNickname());
            }});
    }

    @Override
    public int getItemCount() {
        return app.getWatchList().size();
    }

    /**
     * Each of the three views is looked up once from unbind_watch_item and reused every time the
     * row is rebound.
     */
    class UnbindWatchViewHolder extends RecyclerView.ViewHolder {
        ImageView headView;
        TextView nameView;
        Button unbindButton;

        UnbindWatchViewHolder(View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.iv_head);
            nameView = itemView.findViewById(R.id.tv_watch_name);
            unbindButton = itemView.findViewById(R.id.btn_unbind);
        }
    }

    public void setOnItemClickListener(ItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
