package com.welderex.wear;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;

/**
 * The header of the app store's detail pages (layout wapp_detail_desc): the app's icon, name, size and
 * description, the intro / comments / score tabs, the screenshot list and the comment section.
 */
public class WAppDescViewHolder {

    private final View root;

    public WAppDescViewHolder(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    public ImageView getIcon() {
        return root.findViewById(R.id.iv_wapp_desc_icon);
    }

    public TextView getName() {
        return root.findViewById(R.id.tv_wapp_desc_name);
    }

    public TextView getSize() {
        return root.findViewById(R.id.tv_wapp_desc_size);
    }

    public TextView getDesc() {
        return root.findViewById(R.id.tv_wapp_desc_text);
    }

    public TextView getIntroTab() {
        return root.findViewById(R.id.wapp_intro);
    }

    public TextView getCommTab() {
        return root.findViewById(R.id.wapp_comm);
    }

    public TextView getScoreButton() {
        return root.findViewById(R.id.wapp_score);
    }

    public RecyclerView getIconList() {
        return root.findViewById(R.id.rv_wapp_desc_icons);
    }

    public View getCommentSection() {
        return root.findViewById(R.id.layout_wapp_comment_section);
    }
}
