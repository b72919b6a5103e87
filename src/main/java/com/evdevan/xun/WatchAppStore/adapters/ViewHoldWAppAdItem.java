/*
 * Looks up the views of an advertisement-style app card once, at construction, and exposes them
 * through getters. A binder can then set the icon, name, description, install button and score
 * without repeated findViewById calls. Unlike the detail card, it carries a rating view in place
 * of a size label.
 */
package com.evdevan.xun.WatchAppStore.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.views.SimpleRatingBar;
import com.evdevan.xun.views.cornertextview.BorderTextView;

public class ViewHoldWAppAdItem extends RecyclerView.ViewHolder {

    ImageView icon;
    TextView name;
    TextView desc;
    BorderTextView install;
    SimpleRatingBar scoreView;
    View root;

    public ViewHoldWAppAdItem(@NonNull View itemView) {
        super(itemView);

        // The row itself is kept so a caller can hang a click listener on the whole card.
        this.root = itemView;
        // Any id missing from the inflated layout leaves that field null.
        icon = itemView.findViewById(R.id.iv_app_icon);
        name = itemView.findViewById(com.bralalor.client.R.id.tv_watch_app_name);
        desc = itemView.findViewById(com.bralalor.client.R.id.tv_watch_app_desc);
        install = itemView.findViewById(com.bralalor.client.R.id.tv_watch_app_install);
        // The score is looked up by score_store_view, a different id from the one the
        // recommendation row uses for its rating bar.
        scoreView = itemView.findViewById(com.bralalor.client.R.id.score_store_view);
    }

    public View getRoot() {
        return root;
    }

    public TextView getDesc() {
        return desc;
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getName() {
        return name;
    }

    public SimpleRatingBar getScoreView() {
        return scoreView;
    }

    public BorderTextView getInstall() {
        return install;
    }
}
