/*
 * Lists privacy update entries: each row shows the entry's content as a title and its privacy text
 * below it. Tapping the text opens the entry's privacy URL through WebViewUtil.onNextPage. Items
 * must be PrivacyUpdateInfo.WatchPrivacyInfo objects, and a null list gives an empty adapter.
 */
package com.evdevan.xun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.networkv2.beans.PrivacyUpdateInfo;
import com.evdevan.xun.utils.WebViewUtil;

import java.util.List;

public class UpdateInfoAdatper  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List items;
    private Context context;

    /**
     * Leaves context and items null; getItemCount then returns 0, so no row is ever created or
     * bound.
     */
    public UpdateInfoAdatper() {
    }

    public UpdateInfoAdatper(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final PrivacyUpdateInfo.WatchPrivacyInfo info=(PrivacyUpdateInfo.WatchPrivacyInfo)items.get(position);
        ViewHoldItem viewHolderItem=(ViewHoldItem)holder;
        viewHolderItem.titleText.setText(info.getContent());
        viewHolderItem.contentText.setText(info.getPrivacyContent());
        // A new listener on every bind captures this row's info, so a recycled holder opens the
        // URL of the entry it shows now.
        viewHolderItem.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewUtil.onNextPage(context,info.getPrivacyUrl(),true);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Takes layout params from parent without attaching the view, since RecyclerView adds it
        // itself.
        View view= LayoutInflater.from(context).inflate(R.layout.update_info_item,parent,false);
        ViewHoldItem viewHoldItem=new ViewHoldItem(view);
        return viewHoldItem;
    }

    public class ViewHoldItem extends RecyclerView.ViewHolder{
        TextView titleText;
        TextView contentText;

        public ViewHoldItem(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            contentText = itemView.findViewById(R.id.tv_show_url);
        }
    }


}
