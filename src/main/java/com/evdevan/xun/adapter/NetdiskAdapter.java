/*
 * Shows network-disk files grouped into sections by date. Each entry of dates is a section key
 * whose header text comes from TimeUtil, and the items of that section are the FileInfo list
 * stored in groups under that key. Binding an item loads the thumbnail from a local icon folder if
 * the file is there; otherwise it loads from the thumbnail URL while saveIcon streams the same URL
 * into that folder. Both the lookup and the download get their path from getIconFile. A tap on a
 * thumbnail goes to the listener set through setOnItemClickListener, with its section and
 * position.
 */
package com.evdevan.xun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welderex.wear.AudioUtil;
import com.welderex.wear.OnItemClickListener2;
import com.bralalor.client.R;
import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.netdisk.request.RetrofitRequest;
import com.evdevan.xun.netdisk.request.bean.FileInfo;
import com.evdevan.xun.utils.TimeUtil;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NetdiskAdapter extends SectionedRecyclerViewAdapter<NetdiskAdapter.TimeHolder, NetdiskAdapter.FileHolder, NetdiskAdapter.FooterHolder> {
    private Context context;
    /**
     * Section keys in display order. Each one must map to an ArrayList in groups, because d and n
     * cast and use that value with no null check.
     */
    private ArrayList dates;
    private HashMap groups;
    /**
     * May stay null, in which case thumbnail taps are ignored.
     */
    private OnItemClickListener2 itemClickListener;

    public NetdiskAdapter(Context context, ArrayList dates, HashMap groups) {
        this.context = context;
        this.dates = dates;
        this.groups = groups;
    }

    @Override
    protected void p(TimeHolder viewHolder, int section) {
        // The header text is the section's date key passed through TimeUtil.getDisplayTime.
        viewHolder.timeText.setText(TimeUtil.getDisplayTime(context, (String)dates.get(section)));
    }

    @Override
    protected FileHolder q(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.netdisk_file_item, parent, false);
        return new FileHolder(view);
    }

    @Override
    protected TimeHolder s(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.netdisk_time_item, parent, false);
        return new TimeHolder(view);
    }

    @Override
    protected int d(int section) {
        // A section's item count is the size of its date's group list; for example, dates
        // ["d1","d2"] with three files under d1 gives 3 for section 0.
        return ((ArrayList)groups.get(dates.get(section))).size();
    }

    @Override
    protected int e() {
        return dates.size();
    }

    @Override
    protected boolean i(int section) {
        return false;
    }

    protected FooterHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    protected void onBindFooterViewHolder(FooterHolder viewHolder, int section) {

    }

    @Override
    protected void n(FileHolder viewHolder, final int section, final int position) {
        // Looks up the item by date key, then group list, then position, which is the same path d
        // uses for the count.
        FileInfo fileInfo = (FileInfo)((ArrayList)groups.get(dates.get(section))).get(position);
        File file = getIconFile(fileInfo);
        // A cached file is used only when it passes the folder check and exists; saveIcon deletes
        // the file when a write fails, so a failed download leaves nothing here.
        if(file != null && file.exists()){
            Glide.with(context).load(file).into(viewHolder.thumbImage);
        }else{
            // RESOURCE keeps only the decoded image in Glide's disk cache, while saveIcon writes
            // the raw download to the icon folder.
            Glide.with(context).load(fileInfo.getThumbs().getUrl3()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(viewHolder.thumbImage);
            saveIcon(fileInfo);
        }
        // A new listener is set on every bind because section and position are captured per item
        // and holders are reused.
        viewHolder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(v, section, position);
                }
            }
        });
        // Both branches set the visibility, because a recycled holder may still show the play icon
        // from its previous item.
        if(fileInfo.getCategory() == 1){
            viewHolder.playIcon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.playIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected RecyclerView.ViewHolder r(ViewGroup parent, int viewType) {
        return createFooterViewHolder(parent, viewType);
    }

    @Override
    protected void o(RecyclerView.ViewHolder viewHolder, int section) {
        // The holder goes to AudioUtil.release; the footer bind hook then receives null and does
        // nothing in this class.
        AudioUtil.release(viewHolder);
        onBindFooterViewHolder((FooterHolder)null, section);
    }

    public void setOnItemClickListener(OnItemClickListener2 listener){
        this.itemClickListener = listener;
    }

    class TimeHolder extends RecyclerView.ViewHolder{
        TextView timeText;
        TimeHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_image_time);
        }
    }

    class FileHolder extends RecyclerView.ViewHolder{
        ImageView thumbImage;
        ImageView playIcon;

        FileHolder(View itemView){
            super(itemView);
            thumbImage = itemView.findViewById(R.id.iv_file_thumb);
            playIcon = itemView.findViewById(R.id.iv_video_play);
        }
    }

    // Resolves the cached icon file, or null if the name leads outside the icon folder
    private static File getIconFile(FileInfo fileInfo) {
        try {
            // Comparing canonical paths resolves ".." and links, so a name such as "../a.jpg" ends
            // outside the icon folder and gets null.
            File iconDir = new File(BralalorApp.getSaveDir(), "/icon/");
            File file = new File(BralalorApp.getSaveDir(), "/icon/" + fileInfo.getServer_filename());
            // The trailing separator stops a sibling folder whose name only starts with "icon",
            // such as "iconx", from passing the prefix check.
            String dirPath = iconDir.getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(dirPath)) {
                return null;
            }
            return file;
        } catch (Exception e) {
            // An I/O error while resolving the paths also gives null, which both callers treat as
            // having no cache file.
            e.printStackTrace();
            return null;
        }
    }

    // Downloads the thumbnail into the local icon cache
    private void saveIcon(final FileInfo fileInfo){
        final File iconFile = getIconFile(fileInfo);
        // A name that fails the folder check is never downloaded, so n keeps loading that item
        // from its URL.
        if (iconFile == null) {
            return;
        }
        // onFailure does nothing, so a failed request leaves no file and the next bind without one
        // starts another download.
        RetrofitRequest.downloadIcon(fileInfo.getThumbs().getUrl3(), new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = (ResponseBody) response.body();
                // Retrofit gives a null body for non-success responses, and nothing is written in
                // that case.
                if (body == null) {
                    return;
                }
                BufferedSink sink = null;
                Source source = null;
                boolean done = false;
                try {
                    sink = Okio.buffer(Okio.sink(iconFile));
                    Buffer buffer = sink.buffer();
                    source = body.source();
                    // Each read moves up to 200 * 1024 = 204800 bytes into the sink's buffer, and
                    // emit writes them to the file so the buffer never holds the whole image.
                    while (source.read(buffer, 200 * 1024) != -1) {
                        sink.emit();
                    }
                    // Closing inside the try lets a failing final flush reach the catch before
                    // done is set.
                    source.close();
                    sink.close();
                    done = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(source);
                    closeQuietly(sink);
                    if (!done) {
                        iconFile.delete();
                    }
                }
            }
        });
    }

    /**
     * Accepts null for a stream that was never opened, and swallows close errors so the cleanup in
     * finally cannot throw.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Footer holder type; this adapter creates none, because createFooterViewHolder returns null.
     */
    abstract class FooterHolder extends RecyclerView.ViewHolder {
        protected FooterHolder() {
            super((View)null);
        }
    }
}
