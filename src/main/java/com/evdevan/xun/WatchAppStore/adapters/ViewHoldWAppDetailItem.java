/*
 * Caches the views of an app card: icon, name, description, size and install button. The adapters
 * pass it to WatchAppInstallUtils.bindDetailItem and hook listeners on getInstall() and getRoot().
 */
package com.evdevan.xun.WatchAppStore.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.views.cornertextview.BorderTextView;

public class ViewHoldWAppDetailItem extends RecyclerView.ViewHolder {

    ImageView icon;
    TextView name;
    TextView desc;
    TextView size;
    BorderTextView install;
    View root;

    /**
     * itemView may be a whole row, or only the card sub-view inside a larger row as the
     * recommendation and classify holders pass it; every lookup searches within that view.
     */
    public ViewHoldWAppDetailItem(@NonNull View itemView) {
        super(itemView);

        this.root = itemView;
        icon = itemView.findViewById(R.id.iv_app_icon);
        name = itemView.findViewById(com.bralalor.client.R.id.tv_watch_app_name);
        desc = itemView.findViewById(com.bralalor.client.R.id.tv_watch_app_desc);
        install = itemView.findViewById(com.bralalor.client.R.id.tv_watch_app_install);
        size = itemView.findViewById(com.bralalor.client.R.id.tv_watch_app_size);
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

    public TextView getSize() {
        return size;
    }

    public BorderTextView getInstall() {
        return install;
    }
}
