package com.evdevan.xun.communityTopics.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdevan.xun.communityTopics.beans.Folder;

import java.util.ArrayList;

/**
 * The list of picture folders of the image picker: name and number of pictures; a tap picks it.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {

    public interface OnFolderSelectListener {
        void onFolderSelected(Folder folder);
    }

    private final Context context;
    private final ArrayList<Folder> folders;
    private OnFolderSelectListener listener;

    public FolderAdapter(Context context, ArrayList<Folder> folders) {
        this.context = context;
        this.folders = folders == null ? new ArrayList<Folder>() : folders;
    }

    public void setOnFolderSelectListener(OnFolderSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setPadding(32, 24, 32, 24);
        return new FolderHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FolderHolder holder, int position) {
        final Folder folder = folders.get(position);
        int count = folder.getImages() == null ? 0 : folder.getImages().size();
        holder.nameView.setText(folder.getName() + " (" + count + ")");
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFolderSelected(folder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        FolderHolder(TextView itemView) {
            super(itemView);
            nameView = itemView;
        }
    }
}
