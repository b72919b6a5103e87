/*
 * Binds a raw list of privacy-update detail entries into RecyclerView rows, each showing a title,
 * an update text and a link. onCreateViewHolder inflates update_info_item into a ViewHoldItem, and
 * onBindViewHolder casts the element at the position and fills those three views. Tapping the link
 * starts HelpWebActivity with the entry's file URL.
 */
package com.evdevan.xun.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.HelpWebActivity;
import com.evdevan.xun.networkv2.beans.PrivacyUpdateV2Info;

import java.util.List;

public class UpdateV2InfoAdatper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Elements must be PrivacyUpdateV2Info.PrivacyUpdateDetailInfo, because onBindViewHolder casts
     * them without a check. The list must not be null, because getItemCount reads its size.
     */
    private List infos;
    private Context context;
    public UpdateV2InfoAdatper(Context mContext, List list){
        context = mContext;
        infos = list;
    }

    private Context getContext(){
        return context;
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PrivacyUpdateV2Info.PrivacyUpdateDetailInfo ui = (PrivacyUpdateV2Info.PrivacyUpdateDetailInfo)infos.get(position);
        // Visibility is set in both branches because holders are reused. Without that, a row
        // hidden for an empty value would stay hidden when rebound to an entry that has one.
        if(TextUtils.isEmpty(ui.getContent())){
            ((ViewHoldItem)holder).title.setVisibility(View.GONE);
        }else{
            ((ViewHoldItem)holder).title.setVisibility(View.VISIBLE);
        }
        ((ViewHoldItem)holder).title.setText(ui.getContent());
        if(TextUtils.isEmpty(ui.getUpdate_content())){
            ((ViewHoldItem)holder).content.setVisibility(View.GONE);
        }else{
            ((ViewHoldItem)holder).content.setVisibility(View.VISIBLE);
        }
        ((ViewHoldItem)holder).content.setText(ui.getUpdate_content());
        ((ViewHoldItem)holder).url.setText(ui.getUpdate_url());
        ((ViewHoldItem)holder).url.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getContext(), HelpWebActivity.class);
                it.putExtra("help_url",ui.getFile_url());
                getContext().startActivity(it);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching the row to RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.update_info_item, parent, false);
        return new ViewHoldItem(v);
    }

    public class ViewHoldItem extends RecyclerView.ViewHolder {
        TextView title,url,content;
        public ViewHoldItem(@NonNull View itemView) {
            super(itemView);
            this.title =(TextView) itemView.findViewById(R.id.tv_title);
            this.url =(TextView) itemView.findViewById(R.id.tv_show_url);
            this.content =(TextView) itemView.findViewById(R.id.tv_show_context);
        }
    }
}
